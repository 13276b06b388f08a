/*
 * Shows a category's products as a stack of list screens, one per subcategory level.
 * ManagerFragment follows the user's store and loads the subcategories of one main category. It
 * reopens the remembered selection path and stores the load's progress in its view model, where
 * the view picks it up. Each ListFragment gets its category id and subcategory data as arguments,
 * reloads its products when the store id or customer id changes, and pages further when the grid
 * reaches its bottom. ManagerFragment implements ListFragment.Handler and turns a clicked category
 * into the next ListFragment.
 */
package com.briririx.customer.fragment

import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.syntax.collections.firstOption
import arrow.syntax.collections.prependTo
import arrow.syntax.collections.tail
import arrow.syntax.function.curried

import com.jakewharton.rxbinding2.support.v7.widget.RecyclerViewScrollEvent
import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView
import com.briririx.customer.R
import com.briririx.customer.activity.MainActivity
import com.briririx.customer.adapter.ProductAdapter
import com.briririx.customer.adapter.SubCategoryAdapter
import com.briririx.customer.fragment.page.BaseFragment
import com.briririx.customer.fragment.page.ProductDetailsFragment
import com.briririx.customer.model.Basket
import com.briririx.customer.model.FeedData
import com.briririx.customer.model.ProductFilterParams
import com.briririx.customer.model.Progress
import com.briririx.customer.model.response.data.Categories
import com.briririx.customer.model.response.data.MainCategoryPresentable
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.io.FiniteEffect
import com.briririx.customer.util.io.FiniteEffectProvider
import com.briririx.customer.util.syntax.dematerializedProgress
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.materializedProgress
import com.briririx.customer.util.syntax.parent
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.view.RtlGridLayoutManager
import com.briririx.customer.viewmodel.BasketVM
import com.briririx.customer.viewmodel.UserExperienceVM
import com.briririx.customer.viewmodel.UserInfoVM

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction

object CategoryProducts {

    /**
     * Holds two subscriptions with different lifetimes. createSub runs from onCreate to onDestroy
     * and writes to the view model. viewSub lives only as long as the view and only reads the view
     * model, so a recreated view picks up the latest progress without starting a new load.
     */
    class ManagerFragment : BaseFragment(), FiniteEffectProvider, ListFragment.Handler {

        interface Handler {
            /**
             * Implemented by the parent fragment; returns the ids chosen earlier beneath
             * mainCategoryId, outermost first, in the form path consumes.
             */
            fun forwardSelections(mainCategoryId: Int): List<Int>
        }

        companion object {
            private const val ARG_MAIN_CATEGORY_ID = "main_category_id"
            fun newInstance(mainCategoryId: Int) = ManagerFragment().apply {
                arguments = Bundle().apply { putInt(ARG_MAIN_CATEGORY_ID, mainCategoryId) }
            }
        }

        /**
         * Progress of the subcategory load and replay, carrying no payload.
         */
        data class State(val progress: Progress<Unit>)
        private lateinit var viewModel: VM
            private set
        /**
         * Keeps State in LiveData so it outlives the view. The setter uses setValue, which must
         * run on the main thread; that is why onCreate observes on the main thread before
         * subscribing.
         */
        class VM(private val app: Application) : AndroidViewModel(app) {
            private val data: MutableLiveData<State> = MutableLiveData()
            fun state() = data as LiveData<State>
            fun state(data: State) {
                this.data.value = data
            }
        }

        private var createSub = Disposables.empty()
        private var viewSub = Disposables.empty()

        /**
         * Walks down the tree following the ids, taking the first category at each level whose id
         * matches. It stops when the ids run out or an id has no match. For ids [5, 9], with 5 at
         * the top level and 9 among its children, the result is [cat 5, cat 9]; if 9 is absent it
         * is [cat 5]; if 5 is absent it is empty.
         */
        fun path(categories: List<Categories.Category>, forwardSelections: List<Int>): List<Categories.Category> {
            return if (forwardSelections.isEmpty()) emptyList()
            else {
                val opt = categories.firstOption { it.categoryId == forwardSelections.first() }
                when (opt) {
                    is None -> emptyList()
                    is Some -> opt.t.prependTo(path(opt.t.children, forwardSelections.tail()))
                }
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Throws if the fragment was not created through newInstance, since arguments would be
            // null.
            val mainCategoryId = arguments!!.getInt(ARG_MAIN_CATEGORY_ID)
            viewModel = ViewModelProviders.of(this)[VM::class.java]
            // The remembered selections below the main category, replayed once its subcategories
            // load.
            val forwardSelections = (parent() as Handler).forwardSelections(mainCategoryId)
            // distinctUntilChanged keeps an unchanged store from reloading the subcategories.
            // switchMap drops a load and replay still in progress when the store changes. The
            // loader opens each list screen only after the previous navigation completes, keeping
            // the stack in path order.
            createSub = viewModels[UserExperienceVM::class.java].experience().toFlowable(this)
                .map(UserStoreIdMapper())
                .distinctUntilChanged()
                // loads the subcategories and reopens the list screens along the remembered selection path
                .switchMap(ManagerSubcategoryLoader(this, mainCategoryId, forwardSelections))
                .map(ManagerStateMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewModel.state(it) }, { Log.e("CategoryProducts", Log.getStackTraceString(it)) })
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fragment_category_product_manager, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Maps each stored State to its progress and hands that to effect().maybe, so the
            // effect keeps following a load that started before the view was recreated.
            viewSub = effect().maybe(viewModel.state().toFlowable(this).map { it.progress }.dematerializedProgress())
                .subscribe({ }, { Log.e("CategoryProducts", Log.getStackTraceString(it)) })
        }

        private fun categoryProductsTransaction(catId: Int, adapterData: SubCategoryAdapter.Data): Completable =
            Navigation.local(this, R.id.frameGuestContainer).rx.navigateTo(ListFragment.newInstance(catId, adapterData))

        /**
         * Same as categoryProductsTransaction(cat.categoryId, data). A category without children
         * becomes EndSelection of itself; otherwise Children carries its children to be listed on
         * the next screen.
         */
        override fun onCategoryClicked(cat: Categories.Category): Completable = ::categoryProductsTransaction.curried().invoke(cat.categoryId).invoke(if (cat.children.isEmpty()) SubCategoryAdapter.Data.EndSelection(cat) else SubCategoryAdapter.Data.Children(cat.children))

        override fun onDestroyView() {
            viewSub.dispose()
            super.onDestroyView()
        }

        override fun onDestroy() {
            // Stops the subcategory load and any replay that is still navigating.
            createSub.dispose()
            super.onDestroy()
        }
    }

    /**
     * One level of the category stack: a two-column product grid plus a horizontal strip of
     * subcategories.
     */
    class ListFragment : BaseFragment() {
        interface Handler {
            fun onCategoryClicked(cat: Categories.Category): Completable
        }

        companion object {
            private const val ARG_CATEGORY_ID = "category_id"
            private const val ARG_ADAPTER_DATA = "adapter_data"
            /**
             * Keeps the id and the parcelable subcategory data in arguments, so both survive the
             * system recreating the fragment.
             */
            fun newInstance(categoryId: Int, adapterData: SubCategoryAdapter.Data) = ListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CATEGORY_ID, categoryId)
                    putParcelable(ARG_ADAPTER_DATA, adapterData)
                }
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fragment_category_product_list, container, false)
        }

        private var viewSub = Disposables.empty()

        /**
         * Configures both lists before subscribing, because the loads write into their adapters.
         * combineLatest emits nothing until both the experience and the user info have produced a
         * value.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            view.findViewById<RecyclerView>(R.id.rvProducts).apply {
                // With itemAnimator set to null, updateItems refreshes rows without change
                // animations; the cache and prefetch of 20 items keep nearby cards ready while
                // scrolling.
                setHasFixedSize(true)
                itemAnimator = null
                setItemViewCacheSize(20)
                layoutManager = RtlGridLayoutManager(context, 2, RecyclerView.VERTICAL, false).apply {
                    isItemPrefetchEnabled = true
                    initialPrefetchItemCount = 20
                }
                // Starts empty. The basket buttons go through MainActivity, so this fragment must
                // be hosted there; tapping an item opens that product's details.
                adapter = ProductAdapter(
                    listOf(),
                    onIncreaseProductItemClickListener = { (activity as MainActivity).increaseBasket(it.product, 1) },
                    onDecreaseProductItemClickListener = { (activity as MainActivity).decreaseBasket(it.product, 1) },
                    onItemClickedListener = { Navigation(this@ListFragment).navigateTo(ProductDetailsFragment.newInstance(FeedData.Actual(it.product))) }
                )
            }
            view.findViewById<RecyclerView>(R.id.rvSubCategories).apply {
                // Horizontal and reversed. The empty adapter with a no-op click is a placeholder
                // that observableSubcategoriesAdapter replaces.
                layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, true)
                adapter = SubCategoryAdapter(SubCategoryAdapter.Data.Children(listOf()), { _, _ -> })
            }
            // Products reload only when the store id or customer id actually changes.
            // switchMapCompletable cancels the previous load and paging chain, including the
            // subcategory click and basket streams merged into it.
            viewSub = Flowable.combineLatest(
                viewModels[UserExperienceVM::class.java].experience().toFlowable(this)
                    .map(StoreIdOf),
                viewModels[UserInfoVM::class.java].userInfo().toFlowable(this)
                    .map(UserIdOf),
                BiFunction { storeId: Option<Long>, userId: Option<Long> -> Pair(storeId, userId) }
            )
                .distinctUntilChanged()
                .switchMapCompletable(ProductsPairToCompletable(this))
                .subscribe({ }, { Log.e("CategoryProducts", Log.getStackTraceString(it)) })
        }

        /**
         * Each subscription installs a fresh SubCategoryAdapter on the strip, replacing the
         * previous one, and emits every clicked category. The emitter never completes, and LATEST
         * keeps only the newest unconsumed click. It subscribes on the main thread because it
         * touches the view.
         */
        fun observableSubcategoriesAdapter(adapterData: SubCategoryAdapter.Data): Flowable<Categories.Category> = Flowable.create<Categories.Category>({ emitter ->
            requireView().findViewById<RecyclerView>(R.id.rvSubCategories).adapter =
                SubCategoryAdapter(adapterData, { _, category -> emitter.onNext(category) })
        }, BackpressureStrategy.LATEST).subscribeOn(AndroidSchedulers.mainThread())


        /**
         * Fades the initial-loading card in or out over 350 ms; the ?. calls do nothing when the
         * card is not in the layout.
         */
        fun freshAnimation() = FiniteEffect(
            onBlock = { requireView().findViewById<CardView>(R.id.cvInitialLoading)?.animate()?.alpha(1f)?.setDuration(350L)?.start() },
            offBlock = { requireView().findViewById<CardView>(R.id.cvInitialLoading)?.animate()?.alpha(0f)?.setDuration(350L)?.start() }
        )

        /**
         * Like freshAnimation, but for the load-more card, which also moves back to translationY 0
         * when shown.
         */
        private fun loadMoreAnimation() = FiniteEffect(
            onBlock = { requireView().findViewById<CardView>(R.id.cvLoadingMore)?.animate()?.alpha(1f)?.translationY(0f)?.setDuration(350L)?.start() },
            offBlock = { requireView().findViewById<CardView>(R.id.cvLoadingMore)?.animate()?.alpha(0f)?.translationY(1f)?.setDuration(350L)?.start() }
        )

        data class State(val storeId: Option<Long>, val categoryId: Int, val children: List<Categories.Category>, val basketItems: List<Basket.BasketItem>)
        /**
         * Picks the request by categoryId. The discounted id needs a store id; without one it
         * yields None and makes no request. The best-selling id asks for popular products, and any
         * other id filters products by category. The chosen single then runs under the given
         * animation and retryInteract.
         */
        internal fun products(storeId: Option<Long>, categoryId: Int, page: Int, userId: Option<Long>, animation: FiniteEffect): Single<List<Product>> {
            val request = request().unsecured()
            val fresh = when (categoryId) {
                MainCategoryPresentable.DISCOUNTED_ID -> when (storeId) {
                    is Some -> request.filteredProducts(ProductFilterParams.discounted(storeId.t, page), true, userId).flatten().map(ListFragmentDiscountedMapper())
                    is None -> Single.just<Option<List<Product>>>(None)
                }
                MainCategoryPresentable.BEST_SELLING_ID -> request.popularProducts(storeId, page, userId).flatten().map(ListFragmentSearchMapper())
                else -> request.filteredProducts(ProductFilterParams(storeId, page, categoryId), false, userId).flatten().map(ListFragmentCategoryMapper())
            }.let {
                animation.single(it.map(ListFragmentProductsOrEmpty()))
            }
            return retryInteract(fresh)
        }

        /**
         * Appends a page to the current items, pairing each new product with the basket's latest
         * contents; does nothing when the grid or its ProductAdapter is absent.
         */
        fun onProducts(ps: List<Product>) {
            (requireView().findViewById<RecyclerView>(R.id.rvProducts)?.adapter as? ProductAdapter)?.apply {
                updateItems(items + Product.CREATOR.asBasketItems(viewModels[BasketVM::class.java].latest(), ps))
            } ?: Unit
        }

        /**
         * Waits for a scroll with nonzero dy that leaves the list unable to scroll further down.
         * DROP discards scroll events the pipeline is not ready for, and flatMapMaybe runs one
         * load at a time. firstElement ends this round after one page, and the chain then calls
         * itself again. It moves to the next page only if the page had products: a full page 2
         * continues at 3, while an empty page 2 is tried again on the next bottom scroll.
         */
        internal fun loadMoreCompletable(storeId: Option<Long>, view: RecyclerView, categoryId: Int, userId: Option<Long>, page: Int): Completable =
            RxRecyclerView.scrollEvents(view).toFlowable(BackpressureStrategy.DROP).flatMapMaybe({ event: RecyclerViewScrollEvent ->
                (if (!event.view().canScrollVertically(1) && event.dy() != 0) products(storeId, categoryId, page, userId, loadMoreAnimation()).doOnSuccess(::onProducts).toMaybe() else Maybe.empty<List<Product>>())
            }, false, 1).firstElement().flatMapCompletable { appendable ->
                (::loadMoreCompletable.curried().invoke(storeId)(view)(categoryId)(userId).invoke(if (appendable.isNotEmpty()) page + 1 else page))
            }

        override fun onDestroyView() {
            viewSub.dispose()
            super.onDestroyView()
        }

        /**
         * Rebuilds the rows for the same products, in the same order, against the given basket so
         * each row reflects it. The view must exist and hold a ProductAdapter.
         */
        fun syncListWithBasket(basket: Basket) {
            val rvProducts = requireView().findViewById<RecyclerView>(R.id.rvProducts)
            (rvProducts.adapter as ProductAdapter).updateItems(Product.CREATOR.asBasketItems(basket, (rvProducts.adapter as ProductAdapter).items.map { it.product }))
        }

    }
}
