/*
 * Runs a three-tab home screen: a view pager filled from child fragment creators, a bottom bar
 * whose icon clicks pick the tab, a categories window that slides over a dimming curtain, a basket
 * counter and an optional deeplink. onViewCreated wires every stream into one CompositeDisposable,
 * which onDestroyView disposes. Tab changes go through performClick on bar icon views, so the bar
 * subscription alone recolors icons and moves the pager. Category and search requests then ask the
 * pager adapter for a child fragment. The window counts as open whenever its translationY is
 * nonzero, and rollCurtainUp and rollCurtainDown move it and fade the curtain together.
 */
package com.briririx.customer.fragment.page

import android.animation.Animator
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import arrow.core.Option
import arrow.core.toOption

import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.adapter.HomePagerAdapter
import com.briririx.customer.model.FeedData
import com.briririx.customer.model.response.data.MainCategoryPresentable
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.OverridesBackpress
import com.briririx.customer.util.Util
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.toMaybe
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.util.syntax.findViewWithClass
import com.briririx.customer.view.CustomViewPager
import com.briririx.customer.view.RtlGridLayoutManager
import com.briririx.customer.viewmodel.BasketVM
import com.briririx.customer.viewmodel.MainCategoriesVM
import com.briririx.customer.viewmodel.UserExperienceVM

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_main.*
import kotlinx.android.synthetic.main.row_main_category_space_nav.view.*

class MainFragment : BaseFragment(), OverridesBackpress, CategoriesPagerFragment.Handler {


    // Each pair maps a bottom-bar view id to a page creator, and the list index is the tab
    // position shared by the pager, icons() and updateBottomNavUi; for example, llSearch is
    // position 1 and its page is the second pager page.
    private val items = listOf<Pair<Int, () -> Fragment>>(
            R.id.llHome to homeFragment(),
            R.id.llSearch to { SearchPagerFragment.newInstance() },
            R.id.llFavorites to { FavoritesFragment.newInstance() }
    )

    // mainCategories is a var because onMainCategories swaps in a whole new list and then asks for
    // a full redraw instead of per-item updates.
    class MainCategoryAdapter(
            var mainCategories: List<MainCategoryPresentable>,
            private val onCategoryItemClickListener: (MainCategoryPresentable) -> Unit
    ) : RecyclerView.Adapter<MainCategoryAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_main_category_space_nav, parent, false)
            return ViewHolder(view)
        }

        // Each row shows the category name resolved with the row's context and passes the bound
        // category object, not its position, to the click callback.
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val cat = mainCategories[position]
            holder.itemView.run {
                btnCategoryTitle.text = cat.name(context)
                setOnClickListener { onCategoryItemClickListener(cat) }
            }
        }

        override fun getItemCount() = mainCategories.size

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    interface Handler {
        fun navigateToCategory(id: Int): Completable
    }

    companion object {

        private const val ARG_URI = "uri"

        /**
         * An empty Option is stored as a null Parcelable, so onViewCreated later reads null and no
         * deeplink runs.
         */
        fun newInstance(uri: Option<Uri>): MainFragment {
            return MainFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_URI, uri.orNull())
                }
            }
        }
    }

    // Starts as an empty disposable and is replaced in onViewCreated by the composite of all
    // screen subscriptions.
    private var sub = Disposables.empty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws if the fragment is no longer attached when the view is created.
        Util.hideKeyboard(activity!!)

        mainPager.run {
            adapter = HomePagerAdapter(
                    childFragmentManager,
                    items.map { (_, creator) -> creator }
            )
            // With the limit equal to the page count (3), the pager keeps every page alive, so
            // child fragments stay available to getRegisteredFragmentCreated.
            offscreenPageLimit = items.size
            currentItem = 0
        }

        rvMainCategories.run {

            // The list starts empty and is filled by the store-driven categories stream; click
            // failures are only printed.
            adapter = MainCategoryAdapter(mainCategories = emptyList()) { category ->
                onCategoryClicked(category.id()).subscribe({}, { it.printStackTrace() }).ignore()
            }

            isNestedScrollingEnabled = false


            setItemViewCacheSize(20)
            setHasFixedSize(true)



            // Two columns, laid out vertically; the prefetch count matches the view cache size of
            // 20.
            layoutManager = RtlGridLayoutManager(context, 2, RecyclerView.VERTICAL, false).apply {
                isItemPrefetchEnabled = true
                initialPrefetchItemCount = 20
            }
        }


        // Bottom navigation: each icon click emits its tab position
        val barSub =
                icons()
                        .map { (v, pos) -> RxView.clicks(v).map { pos } }
                        .let { obs -> Observable.merge(obs) }
                        .startWith(0)
                        .toFlowable(BackpressureStrategy.BUFFER).distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMapCompletable { index ->
                            Completable.fromAction { updateBottomNavUi(index) }
                        }
                        .subscribe({}, { it.printStackTrace() })


        // The categories window lists the main categories of the current store. switchMap drops
        // the categories of a store that was replaced.
        val uxSub =
            viewModels.get(UserExperienceVM::class.java).experience().toFlowable(this)
                    .map { it.storeId }
                    .distinctUntilChanged()
                    .switchMap { storeId -> viewModels.get(MainCategoriesVM::class.java).mainCategories(storeId) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onMainCategories(it.mainCategoryPresentables()) }, { it.printStackTrace() })

        // Any touch on the visible curtain closes the categories window; switchMapCompletable
        // drops a close still pending when a newer touch arrives.
        val centralSub =
                RxView.touches(mainPagerCurtain)
                        .switchMapCompletable {
                            Completable.fromAction(this::rollCurtainDown)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                        }
                        .subscribe({}, { it.printStackTrace() })

        // DROP together with a concurrency of 1 discards cart clicks that arrive while a checkout
        // navigation is still running, so rapid taps open checkout once.
        val cartSub =
                RxView.clicks(llCart)
                        .toFlowable(BackpressureStrategy.DROP)
                        .flatMapCompletable({
                            Navigation(this).rx.navigateTo(CheckoutFragment.newInstance())
                        }, false, 1).subscribe({}, { it.printStackTrace() })


        // The badge follows the basket's total item count, and switchMap keeps only the latest
        // update.
        val basketSub =
                viewModels.get(BasketVM::class.java).basket().toFlowable(this@MainFragment)
                        .map { basket -> basket.totalCount() }
                        .switchMapCompletable { this@MainFragment.onBasketQty(it) }
                        .subscribe({}, { it.printStackTrace() })

        // A missing uri gives an empty Maybe that completes without navigating; arguments!! needs
        // the bundle that newInstance always sets.
        val deeplinkSub =
                arguments!!
                        .getParcelable<Uri>(ARG_URI).toOption().toMaybe()
                        .flatMapCompletable { uri ->
                            effect().completable(deeplinkAction(uri))
                        }
                        .subscribe({}, { it.printStackTrace() })


        // The center-button stream is subscribed here as a seventh member, so all of them end
        // together in onDestroyView.
        sub = CompositeDisposable(barSub, uxSub, centralSub, cartSub, basketSub, deeplinkSub,
                centerButtonClicks().subscribe({}, { it.printStackTrace() }))
    }

    // Closes the categories window, then clicks the home icon so the bottom bar subscription
    // switches tab and recolors icons. onErrorComplete swallows the failure from first() when the
    // view is already gone. The category is then opened only if the adapter's Maybe yields the
    // home page (a MainFragment.Handler); an empty Maybe completes without navigating.
    fun onCategoryClicked(categoryId: Int): Completable {
        return Completable.fromAction {
            rollCurtainDown()
            icons().first { (_, pos) -> pos == 0 }.first.performClick()
        }.subscribeOn(AndroidSchedulers.mainThread())
                .onErrorComplete()
                .andThen(
                        with(this@MainFragment.mainPager)
                        {
                            (adapter as HomePagerAdapter).getRegisteredFragmentCreated { it.isMainHandler() }
                        }
                )
                .flatMapCompletable(categoryNavigator(categoryId))
    }

    // The safe cast means nothing happens if the list's adapter is not a MainCategoryAdapter.
    fun onMainCategories(cats: List<MainCategoryPresentable>) {
        rvMainCategories.run {
            (adapter as? MainCategoryAdapter)?.run {
                mainCategories = cats
                notifyDataSetChanged()
            }
        }
    }

    // A quantity of 0 hides the number and shows the basket icon; any other value, such as 3,
    // shows "3" and hides the icon. The text is set in both cases.
    fun onBasketQty(qty: Int): Completable =
            Completable
                    .fromAction {
                        txtBasketQty.text = qty.toString()
                        if (qty != 0) {
                            txtBasketQty.visibility = View.VISIBLE
                            imgBasketIcon.visibility = View.GONE
                        } else {
                            txtBasketQty.visibility = View.GONE
                            imgBasketIcon.visibility = View.VISIBLE
                        }
                    }.subscribeOn(AndroidSchedulers.mainThread())


    // Positions come from the items indices before lookup, so a missing view drops its pair
    // without shifting the others. When the fragment has no view, the list is empty.
    private fun icons(): List<Pair<View, Int>> =
            items.zip(items.indices)
                    .map { (item, pos) -> item.first to pos }
                    .mapNotNull { (id, pos) -> view?.findViewById<View>(id)?.let { it to pos } }

    // The selected icon's text and image get the primary color and every other icon gets light
    // gray. Then the pager moves to the page and the categories window closes.
    internal fun updateBottomNavUi(pos: Int) {
        icons()
                .onEach { (v, i) ->
                    val res = if (pos == i) R.color.colorPrimary else R.color.textGrayLight
                    resources.getColor(res).let { color ->
                        v.findViewWithClass(AppCompatTextView::class.java).orNull()?.setTextColor(color)
                        v.findViewWithClass(AppCompatImageView::class.java).orNull()?.setColorFilter(color)
                    }
                }
        mainPager.run {
            setCurrentItem(pos)
        }

        this.rollCurtainDown()
    }

    // Back first closes an open categories window, then returns from another tab to home by
    // clicking icon 0, and only otherwise falls through to the default handling.
    override fun onBackPressed(default: () -> Boolean): Boolean {
        // Without a view or pager, the decision goes straight to the default handler.
        val vp = view?.findViewById<CustomViewPager>(R.id.mainPager).toOption().orNull() ?: return default()
        return when {
            cvCategoriesWindow.translationY != 0.toFloat() -> {
                this@MainFragment.rollCurtainDown()
                true
            }
            vp.currentItem != 0 -> {
                icons()
                        .firstOrNull { (_, pos) -> pos == 0 }
                        ?.first?.performClick()
                true
            }
            else -> default()
        }
    }

    // The subscriptions are disposed before the view is torn down, so no stream touches destroyed
    // views.
    override fun onDestroyView() {
        sub.dispose()
        super.onDestroyView()
    }

    // Toggles the categories window on each click of the center button
    internal fun centerButtonClicks(): Completable =
            RxView.clicks(cvCategories)
                    .toFlowable(BackpressureStrategy.DROP)
                    .switchMapCompletable {
                        // The function reference is chosen when the click arrives: translationY 0
                        // means closed, so the click opens the window, and any other value closes
                        // it.
                        Completable.fromAction(
                                if (cvCategoriesWindow.translationY == 0.toFloat()) this::rollCurtainUp
                                else this::rollCurtainDown
                        ).subscribeOn(AndroidSchedulers.mainThread())
                    }

    // Moving the window back to translationY 0 closes it. The curtain fades to transparent and
    // then becomes GONE, so it no longer catches the touches that centralSub turns into close
    // requests.
    internal fun rollCurtainDown() {
        cvCategoriesWindow.animate()
                .translationY(0.toFloat())
                .start()

        mainPagerCurtain.animate()
                .alpha(0.toFloat())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        mainPagerCurtain?.let { it.visibility = View.VISIBLE }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        mainPagerCurtain?.let { it.alpha = 0.0f }
                        mainPagerCurtain?.let { it.visibility = View.GONE }
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                .start()
    }

    // The window slides up by its own height, for example to -600 for a height of 600. The curtain
    // starts fully transparent, fades in and stays visible, so touching it closes the window.
    internal fun rollCurtainUp() {
        cvCategoriesWindow.animate()
                .translationY((-cvCategoriesWindow.height).toFloat())
                .start()

        mainPagerCurtain.animate()
                .alpha(1.toFloat())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        mainPagerCurtain?.let { it.alpha = 0.0f }
                        mainPagerCurtain?.let { it.visibility = View.VISIBLE }
                    }

                    // Safe calls because the view may be destroyed before the animation ends.
                    override fun onAnimationEnd(animation: Animator) {
                        mainPagerCurtain?.let { it.alpha = 1.0f }
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                .start()
    }


    // Clicking icon 1 switches to the search tab through the bar subscription, and then the search
    // page from the adapter receives the request. Unlike onCategoryClicked, a missing icon here
    // makes the Completable fail.
    override fun onRequestSearch(mic: Boolean): Completable =
            Completable
                    .fromAction { icons().first { (_, pos) -> pos == 1 }.first.performClick() }
                    .andThen(
                            with(this@MainFragment.mainPager)
                            {
                                (adapter as HomePagerAdapter).getRegisteredFragmentCreated { it is SearchPagerFragment } as Maybe<SearchPagerFragment>
                            }
                    )
                    .flatMapCompletable { it.requestSearch(mic) }

    // Runs the action of the first deeplink whose pattern matches the uri path
    private fun deeplinkAction(uri: Uri): Completable =
        Completable.defer {
                        // defer builds the deeplink table at subscription time. The lazy sequence
                        // stops at the first match, and a null path or no match completes without
                        // doing anything. find searches anywhere in the path: for "/Product/42/x",
                        // the groups are ["42"], with the whole match left out.
                        deeplinks(uri)
                                .asSequence()
                                .mapNotNull { m ->
                                    uri.path?.let {
                                        m.first.find(it)
                                                ?.destructured?.toList()?.let { groupValues -> m.second(groupValues) }
                                    }
                                }
                                .firstOrNull() ?: Completable.complete()
                    }


    // Entries are tried in list order, and only the first pattern that matches runs.
    private fun deeplinks(uri: Uri): List<Pair<Regex, (List<String>) -> Completable>> {
        return listOf(
                Regex("/Order/OrderDetails") to { _: List<String> ->
                    uri.getQueryParameter("orderCode").toOption()
                            .map {
                                // A missing orderCode query parameter gives an empty Maybe, so the
                                // Completable completes without opening the order trace screen.
                                TraceOrderFragment.newInstance(it)
                            }.toMaybe()
                            .flatMapCompletable(Navigation(this).rx::navigateTo)
                },
                Regex("/Product/(\\d+).*") to { r: List<String> ->
                    deeplinkProductAction(this)(r)
                },
                Regex("/Category/(\\d+).*") to { r: List<String> ->
                    r.lastOrNull()?.toIntOrNull()
                            ?.let { categoryId -> onCategoryClicked(categoryId) }
                            ?: Completable.complete()
                },
                Regex("/Promotion/(\\d+).*") to { r: List<String> ->


                    val promotions = PromotionsFragment.newInstance()
                    // The captured digits are parsed as a Long; when parsing fails, only the
                    // promotions list opens. The fold chains navigations in order, so
                    // "/Promotion/7" opens PromotionsFragment and then PromotionFragment for Id(7)
                    // on top of it.
                    val promotion = r.firstOrNull()?.toLongOrNull()?.let { FeedData.Id(it) }?.let { PromotionFragment.newInstance(it) }

                    listOf<BaseFragment?>(promotions, promotion)
                            .filterNotNull()
                            .fold(Completable.complete()) { acc, fragment ->
                                acc.andThen(
                                        Navigation(this).rx.navigateTo(fragment))
                            }
                },
                "/Home/DiscountProducts".toRegex() to { _: List<String> -> onCategoryClicked(MainCategoryPresentable.Discounted.id()) },
                "/Home/PopularProducts".toRegex() to { _: List<String> -> onCategoryClicked(MainCategoryPresentable.BestSelling.id()) }
        )
    }
}
