/*
 * Implements a product search screen that fills a two-column grid from the server as the user
 * types, clears the field or dictates a query. Typed text, the store id from UserExperienceVM and
 * the user id from UserInfoVM are combined, and each new combination cancels the running search
 * and starts a fresh page-one search. Results live in productsMutableList, which the adapter
 * shares by reference, so every change to the list is followed by an adapter notification. Further
 * pages come from loadMoreCompletable, which calls itself page by page as the list hits its
 * bottom. All subscriptions made in onViewCreated are kept in sub and disposed in onDestroyView.
 */
package com.briririx.customer.fragment.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import arrow.core.Option
import arrow.syntax.function.curried
import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.briririx.customer.R
import com.briririx.customer.activity.MainActivity
import com.briririx.customer.adapter.ProductAdapter
import com.briririx.customer.model.Basket
import com.briririx.customer.model.FeedData
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.Util
import com.briririx.customer.util.io.FiniteEffect
import com.briririx.customer.util.syntax.flatten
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
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Predicate
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

@Suppress("NAME_SHADOWING")
class SearchFragment : BaseFragment() {

    /**
     * Starts as an empty disposable, so onDestroyView can dispose it even when onViewCreated never
     * assigned the composite.
     */
    private var sub: Disposable = Disposables.empty()

    /**
     * The same instance is handed to ProductAdapter, so freshSearch, onProducts, onMoreProducts
     * and syncListWithBasket change it in place and then notify the adapter rather than replacing
     * it.
     */
    private val productsMutableList: MutableList<Basket.BasketItem> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_search, container, false)

    @Suppress(
        "CAST_NEVER_SUCCEEDS",
        "UNCHECKED_CAST"
    )
    /**
     * Text input is debounced by 400 ms, empty text is dropped, the rest is trimmed of leading and
     * trailing characters up to space, and repeats are suppressed. For example, pausing on "milk "
     * and then on "milk" gives one search. combineLatest emits only after text, store and user id
     * have each emitted once, and switchMapCompletable drops the in-flight search when any of them
     * changes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //configure search edit
        requireView().findViewById<AppCompatEditText>(R.id.editSearch)
            .setHint(R.string.hint_search_product)
        //configure srLayout
        requireView().findViewById<SwipeRefreshLayout>(R.id.srLayout).apply {
            setColorSchemeResources(R.color.colorPrimary)
            // Pull-to-refresh stays off until swipeLayoutEnability's on block enables it.
            isEnabled = false
        }

        //configure rvProducts
        requireView().findViewById<RecyclerView>(R.id.rvProducts).let { rvProducts ->
            rvProducts.setHasFixedSize(true)
            // With no item animator, the frequent notifyDataSetChanged refreshes redraw without
            // change animations.
            rvProducts.itemAnimator = null
            rvProducts.setItemViewCacheSize(20)
            // Two columns, vertical scrolling, with 20 items prefetched and 20 item views cached.
            RtlGridLayoutManager(rvProducts.context, 2, RecyclerView.VERTICAL, false).let { layout ->
                layout.isItemPrefetchEnabled = true
                layout.initialPrefetchItemCount = 20
                rvProducts.layoutManager = layout
                // The callbacks add one unit of the tapped item's product to the basket, remove
                // one unit, and open its details page, in that order. The first two cast the host
                // to MainActivity.
                rvProducts.adapter = ProductAdapter(
                    productsMutableList,
                    {
                        (activity as MainActivity).increaseBasket(it.product, 1)
                    },
                    {
                        (activity as MainActivity).decreaseBasket(it.product, 1)
                    },
                    {
                        Navigation.invoke(this)
                            .navigateTo(ProductDetailsFragment.newInstance(FeedData.Actual(it.product)))
                    }
                )
            }
        }

        //search input
        val productsInput =
            RxTextView.textChanges(requireView().findViewById<AppCompatEditText>(R.id.editSearch))
                .toFlowable(BackpressureStrategy.DROP)
                .debounce(400, TimeUnit.MILLISECONDS)
                .filter(Predicate { it.isNotEmpty() })
                .map(Function<CharSequence, String> { it.toString().trim { it <= ' ' } })
                .distinctUntilChanged()
        // Only a change of store id re-emits, so other experience updates do not restart the
        // search.
        val storeInput =
            viewModels.get(UserExperienceVM::class.java)
                .experience()
                .toFlowable(this)
                .map { e -> e.storeId }
                .distinctUntilChanged()

        //user id observable
        val id = viewModels.get(UserInfoVM::class.java)
            .userInfo()
            .toFlowable(this)
            .map(UserInfoToId)

        //search completable
        val searchSub = Flowable
            .combineLatest(
                productsInput,
                storeInput,
                id,
                Function3<String, Option<Long>, Option<Long>, Triple<String, Option<Long>, Option<Long>>> { first, second, third ->
                    Triple(first, second, third)
                }
            )
            .switchMapCompletable { freshSearch(it.second, it.first, it.third) }
            .subscribe({}, {})

        //clear search completable
        val clearSub = RxView.clicks(requireView().findViewById<AppCompatImageView>(R.id.imgClearSearch))
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable {
                // Emptying the text emits an empty change that the search input filters out, so
                // the current results stay until new text is typed.
                Completable.fromAction {
                    requireView().findViewById<AppCompatEditText>(R.id.editSearch).text =
                        Editable.Factory.getInstance().newEditable("")
                    Util.showKeyboard(requireView().findViewById(R.id.editSearch))
                }.subscribeOn(AndroidSchedulers.mainThread())
            }
            .subscribe({}, {})

        //voice search completable
        val micSub = RxView.clicks(requireView().findViewById<AppCompatImageView>(R.id.imgMic))
            .toFlowable(BackpressureStrategy.DROP)
            .flatMapMaybe({ voiceSearch(activity) }, false, 1)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable {
                // flatMapMaybe runs one voiceSearch at a time, and the DROP strategy discards mic
                // taps made while one is pending. Writing the recognized text into the field feeds
                // the same debounced search, and the cursor is moved to its end.
                Completable.fromAction {
                    requireView().findViewById<AppCompatEditText>(R.id.editSearch).apply {
                        text = Editable.Factory.getInstance().newEditable(it)
                        (text?.length ?: 0).let { length -> setSelection(length) }
                    }
                }.subscribeOn(AndroidSchedulers.mainThread())
            }
            .subscribe({}, {})

        sub = CompositeDisposable(searchSub, clearSub, micSub)
    }

    /**
     * Without the mic, this shows the keyboard and puts the cursor after the existing text. With
     * it, the mic tap goes through micSub just like a user's tap.
     */
    fun focus(mic: Boolean = false) {
        when (mic) {
            false ->
                requireView().findViewById<AppCompatEditText>(R.id.editSearch).let { editSearch ->
                    Util.showKeyboard(editSearch)
                    requireView().findViewById<AppCompatEditText>(R.id.editSearch)
                        ?.setSelection(requireView().findViewById<AppCompatEditText>(R.id.editSearch).text?.length ?: 0)
                }
            true ->
                requireView().findViewById<AppCompatImageView>(R.id.imgMic).performClick()
        }
    }

    private fun freshAnimation(): FiniteEffect = effect()
    /**
     * On shows the loading-more card by fading it to full opacity at its resting position over 350
     * ms. Off fades it out with a one-pixel downward shift.
     */
    private fun loadMoreAnimation(): FiniteEffect = FiniteEffect(
        onBlock = {
            requireView().findViewById<CardView>(R.id.cvLoadingMore)?.animate()
                ?.alpha(1f)
                ?.translationY(0F)
                ?.setDuration(350)
                ?.start()
        },
        offBlock = {
            requireView().findViewById<CardView>(R.id.cvLoadingMore)?.animate()
                ?.alpha(0f)
                ?.translationY(1f)
                ?.setDuration(350)
                ?.start()
        }
    )

    /**
     * The list is cleared and redrawn on the main thread before page 1 is requested, so old
     * results vanish as soon as a new term applies. The request is wrapped in the fresh-load
     * effect and retryInteract before onProducts stores the results. An empty first page completes
     * at once and sets up no paging.
     */
    internal fun freshSearch(
        storeId: Option<Long>,
        term: String,
        userId: Option<Long>
    ): Completable = Completable
        .fromAction {
            productsMutableList.clear()
            requireView().findViewById<RecyclerView>(R.id.rvProducts).adapter?.notifyDataSetChanged()
        }
        .subscribeOn(AndroidSchedulers.mainThread())
        .andThen(products(storeId, term, 1, userId))
        .let { freshAnimation().single(it) }
        .let { retryInteract(it) }
        .doOnSuccess(::onProducts)
        .flatMapCompletable { ps ->
            when {
                ps.isEmpty() -> Completable.complete()
                // Pages on scroll, follows the basket and re-searches on pull-to-refresh.
                else -> FreshSearchStep(this, storeId, term, userId).apply(ps)
            }
        }

    internal fun swipeLayoutEnability() = FiniteEffect(
        onBlock = { requireView().findViewById<SwipeRefreshLayout>(R.id.srLayout)?.isEnabled = true },
        offBlock = { requireView().findViewById<SwipeRefreshLayout>(R.id.srLayout)?.isEnabled = false }
    )

    /**
     * Scroll events arrive one at a time against at most one pending request, and events during a
     * fetch are dropped. firstElement stops listening after the first fetched page, and the
     * recursive call then waits for the next bottom reach. For example, if page 2 returns items,
     * the next call waits to load page 3.
     */
    internal fun loadMoreCompletable(
        view: RecyclerView,
        storeId: Option<Long>,
        term: String,
        userId: Option<Long>,
        page: Int
    ): Completable =
        RxRecyclerView.scrollEvents(view)
            .toFlowable(BackpressureStrategy.DROP)
            .flatMapMaybe({
                // The list counts as at its bottom only when it cannot scroll further down and the
                // event carries real vertical movement.
                when (it.view().canScrollVertically(1) || it.dy() == 0) {
                    true -> Maybe.empty<List<Product>>()
                    false -> products(storeId, term, page, userId)
                        .let { loadMoreAnimation().single(it) }
                        .let { retryInteract(it) }
                        .doOnSuccess(::onMoreProducts)
                        .toMaybe()
                }
            }, false, 1)
            .firstElement()
            .flatMapCompletable {
                // keep listening for the next page; stay on the same page when nothing came back
                (::loadMoreCompletable).curried()(view)(storeId)(term)(userId)(run {
                    if (it.isNotEmpty()) page + 1 else page
                })
            }

    /**
     * The server takes store id, page, term and user id in that order. The enveloped response is
     * unwrapped to its products list.
     */
    private fun products(
        storeId: Option<Long>,
        term: String,
        page: Int,
        userId: Option<Long>
    ): Single<List<Product>> {
        return request()
            .unsecured()
            .searchProducts(
                storeId,
                page,
                term,
                userId
            )
            .flatten()
            .map { it.data }
            .map { it.products }
    }

    /**
     * Replaces the whole list, building each row from the basket's latest state together with the
     * fetched products.
     */
    private fun onProducts(ps: List<Product>) {
        productsMutableList.clear()
        productsMutableList.addAll(
            Product.asBasketItems(
                viewModels.get(BasketVM::class.java).latest(),
                ps
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rvProducts)?.adapter?.notifyDataSetChanged()
    }

    /**
     * The insert range starts at the old size. For example, 20 rows plus 10 new products notifies
     * positions 20 to 29.
     */
    internal fun onMoreProducts(ps: List<Product>) {
        val start = productsMutableList.size
        productsMutableList.addAll(
            Product.asBasketItems(
                viewModels.get(BasketVM::class.java).latest(),
                ps
            )
        )

        requireView().findViewById<RecyclerView>(R.id.rvProducts)
            ?.adapter?.notifyItemRangeInserted(start, ps.size)
    }

    override fun onDestroyView() {
        // Disposing before the view is torn down stops the streams above that look up views
        // through requireView.
        sub.dispose()
        super.onDestroyView()
    }

    /**
     * Rebuilds every row from the same products in the same order against the given basket, then
     * redraws the whole grid.
     */
    internal fun syncListWithBasket(basket: Basket) {
        val products = Product.asBasketItems(basket, productsMutableList.map{ it.product })
        productsMutableList.clear()
        productsMutableList.addAll(products)
        requireView().findViewById<RecyclerView>(R.id.rvProducts)?.adapter?.let {
            (it as? ProductAdapter)?.notifyDataSetChanged()
        }
    }

    companion object {

        /**
         * Key under which newInstance stores the instant voice search flag in the fragment
         * arguments.
         */
        const val ARG_INSTANT_VOICE_SEARCH = "instant_voice_search"

        /**
         * Language passed to the speech recognizer as EXTRA_LANGUAGE.
         */
        const val LANG = "fa"

        fun newInstance(instantVoiceSearch: Boolean): SearchFragment =
            SearchFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_INSTANT_VOICE_SEARCH, instantVoiceSearch)
                }
            }

        /**
         * Builds a free-form speech recognition intent and checks that some activity can handle
         * it. When none can, or there is no activity, the user gets a toast and the result is
         * empty.
         */
        fun voiceSearch(activity: Activity?): Maybe<String> {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            return Single
                .fromCallable(
                    Callable {
                        intent.apply {
                            putExtra(
                                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                            )
                            putExtra(RecognizerIntent.EXTRA_LANGUAGE, LANG)
                        }
                        // A null activity or package manager counts as no recognizer available.
                        activity?.packageManager?.let { intent.resolveActivity(it) } != null
                    }
                )
                .flatMapMaybe {
                    when {
                        it -> Maybe.just(it)
                        else -> Maybe.empty<Boolean>()
                    }
                }
                .filter { it }
                .switchIfEmpty(
                    // no speech recognizer available: ask the user to type instead
                    Completable
                        .fromAction {
                            // The toast is shown on the main thread and is skipped when there is
                            // no activity.
                            activity?.let {
                                Toast.makeText(it, R.string.enter_manual, Toast.LENGTH_LONG).show()
                            }
                        }
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .toMaybe<Boolean>()
                )
                .flatMap {
                    // The recognizer's answer comes back through RxActivityResult: its first
                    // phrase, or nothing when the user cancels.
                    StartVoiceIntent(intent, activity!!).apply(emptyList())
                }
        }
    }
}
