/*
 * Drives the home screen. onViewCreated sets up the list adapters, then starts one group of
 * reactive streams: main categories, the address and store labels, zone and store selection
 * clicks, rotating banners and product teasers. That group lives in a single CompositeDisposable,
 * which onDestroyView disposes; every stream calls requireView, so none may start before the view
 * exists. The actionable link slot runs on its own between onResume and onPause. It first picks a
 * trace-order, invite or tutorial layout, then switches to a trace link on each purchase
 * broadcast. For logged-in users a Volley request looks up the last unrated order and may open a
 * rating dialog, and nested ProductTeaserAdapter renders horizontal product cards.
 */
package com.briririx.customer.fragment.page

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.curry
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.squareup.picasso.Picasso
import com.briririx.customer.R
import com.briririx.customer.adapter.MainCategoryAdapter
import com.briririx.customer.dialog.RatePurchaseDialog
import com.briririx.customer.http.NetGuard
import com.briririx.customer.model.Addressable
import com.briririx.customer.model.Sync
import com.briririx.customer.model.UserExperience
import com.briririx.customer.model.legacy.VolleyResponseResult
import com.briririx.customer.model.legacy.server_responses.GetLastUnratedOrderResponse
import com.briririx.customer.model.response.data.MainCategoryPresentable
import com.briririx.customer.model.response.data.NearestStore
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.receiver.PurchaseReceiver
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.Statics
import com.briririx.customer.util.Storage
import com.briririx.customer.util.Util
import com.briririx.customer.util.syntax.parent
import com.briririx.customer.util.syntax.purge
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.lifecycleAware
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.tryActivity
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.util.syntax.dpToPx
import com.briririx.customer.view.DiscountablePricingView
import com.briririx.customer.view.PercentView
import com.briririx.customer.view.RtlGridLayoutManager
import com.briririx.customer.viewmodel.MainCategoriesVM
import com.briririx.customer.viewmodel.UserExperienceVM
import com.briririx.customer.viewmodel.UserInfoVM
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class HomeFragment : BaseFragment(), MainFragment.Handler, View.OnClickListener,
    CategoriesPagerFragment.Handler {
    /**
     * Kept so that a repeated lookup or onDestroyView can cancel the Volley request that is still
     * in flight.
     */
    private var lastUnratedOrderRequest: JsonObjectRequest? = null
    /**
     * Live only between onResume and onPause; it is reassigned on each resume and again when the
     * tutorial link is dismissed.
     */
    private var actionableSub: Disposable = Disposables.empty()
    /**
     * Holds the composite of the view-bound streams started in onViewCreated. It starts empty so
     * onDestroyView can dispose it even if it was never assigned.
     */
    private var sub: Disposable = Disposables.empty()
    /**
     * Subscription of the rating dialog opened by lastUnratedOrderRequest; disposed together with
     * the view.
     */
    private var dialogDisposable: Disposable = Disposables.empty()
    val helper = PagerSnapHelper()

    companion object {
        // Used twice by the tutorial link: as the intent data and again in setDataAndType with a
        // video MIME type.
        const val URI_VIDEO_TUTORIAL: String =
            "https://cdn.shop.example/media/site/Shop-Purchase.m4v"

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Forwards the search to whatever parent() returns; the cast throws ClassCastException if that
     * object does not implement CategoriesPagerFragment.Handler.
     */
    override fun onRequestSearch(mic: Boolean): Completable {
        val handler: CategoriesPagerFragment.Handler =
            parent() as CategoriesPagerFragment.Handler
        return handler.onRequestSearch(mic)
    }

    /**
     * startWith subscribes to the purge Completable first, so the navigation starts only after the
     * purge completes; if the purge fails, the navigation never runs.
     */
    override fun navigateToCategory(category: Int): Completable {
        return Navigation.local(this, R.id.frameGuestContainer).rx
            .navigateTo(CategoriesPagerFragment.newInstance(Some(category)))
            .startWith(childFragmentManager.purge())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.imgProfile).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.imgPromotion).setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rvMainCategories).run {
            isNestedScrollingEnabled = false

            // The adapter starts empty and is filled later by onMainCategories. Category taps
            // navigate fire-and-forget, and errors are swallowed by the empty handler.
            adapter = MainCategoryAdapter(listOf()) { pos, item ->
                navigateToCategory(item.id()).subscribe({}, {}).ignore()
            }

            // Two columns laid out vertically. The span lookup gives every item one span, so each
            // row holds two categories.
            layoutManager = RtlGridLayoutManager(context, 2,
                RecyclerView.VERTICAL,
                false).apply {
                spanSizeLookup = this@HomeFragment.spanSizeLookup(adapter!!)
            }
        }

        // Both teaser rows start empty with a no-op click listener and scroll horizontally;
        // teasersCompletable is what fills them.
        arrayOf(requireView().findViewById<RecyclerView>(R.id.rvDiscountedTeaser),
            requireView().findViewById<RecyclerView>(R.id.rvBestSellerTeaser)).forEach {
            it.adapter = ProductTeaserAdapter(listOf()) {}
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
        }

        // The unrated-order lookup is only made for a logged-in user.
        if (Util.isLoggedIn()) {
            lastUnratedOrderRequest()
        }

        // Each stream is subscribed as soon as listOf evaluates it. The empty error handlers mean
        // a failing stream simply stops, and the other streams keep running.
        sub = listOf(
            mainCategoriesRefreshStream().subscribe({}, {}),

            zoneSelectionLinkCompletable().subscribe({}, {}),

            viewModels.get(UserExperienceVM::class.java).experience().toFlowable(this)
                .map(UserExperience::address).observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onAddress, {}),

            viewModels.get(UserExperienceVM::class.java).experience().toFlowable(this)
                .map(UserExperience::store).observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onStore, {}),

            storeSelectionLinkCompletable().subscribe({}, {}),

            bannersCompletable().subscribe({}, {}),

            teasersCompletable().subscribe({}, {})
        ).let(::CompositeDisposable)
    }

    private fun spanSizeLookup(adapter: RecyclerView.Adapter<*>) =
        object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = 1
        }

    /**
     * Merges taps on the zone icon and on the address line. With DROP backpressure and a
     * concurrency of 1, taps that arrive while a selection flow is still running are discarded
     * instead of queued.
     */
    private fun zoneSelectionLinkCompletable(): Completable {
        return Observable.merge(RxView.clicks(requireView().findViewById<AppCompatImageView>(R.id.imgZone)),
            RxView.clicks(requireView().findViewById<AppCompatTextView>(R.id.tvZoneAddressLine)))
            .toFlowable(BackpressureStrategy.DROP).flatMapCompletable(ZoneSelectionLinkCompletable(this), false, 1)
    }

    /**
     * Same pattern as the zone link, for the switch-store button and the selected-store card: at
     * most one selection flow runs at a time.
     */
    private fun storeSelectionLinkCompletable(): Completable =
        Observable.merge(RxView.clicks(requireView().findViewById<AppCompatButton>(R.id.btnSwitchStore)),
            RxView.clicks(requireView().findViewById<CardView>(R.id.cvSelectedStore)))
            .toFlowable(BackpressureStrategy.DROP)
            .flatMapCompletable(StoreSelectionLinkFromEvent(this), false, 1)

    /**
     * Reads the banner data from Storage at subscription time. Auto-scrolling starts only after
     * the banner completable finishes, and defer delays the requireView lookup until then.
     */
    private fun bannersCompletable(): Completable =
        Single.fromCallable { Storage.getInstance() }.map(bannersRef).map(BannersOrEmpty).run {
            flatMapCompletable(BannersCompletableMapper(this@HomeFragment))
        }.andThen(Completable.defer {
            scrollCompletable(requireView().findViewById(R.id.rvBanner))
        })

    // Waits for either a manual scroll or five seconds, advances the banner on timeout, then repeats
    private fun scrollCompletable(rvBanner: RecyclerView): Completable =
        listOf(RxRecyclerView.scrollEvents(rvBanner).filter { it.dx() != 0 }.firstElement()
            .map { false },
            Maybe.timer(5L, TimeUnit.SECONDS).map { true }).let { Maybe.amb(it) }
            .flatMapCompletable { timed ->
                Completable.fromAction {
                    // An adapter that is missing counts as zero items, which disables the
                    // automatic advance.
                    val count = rvBanner.adapter?.itemCount ?: 0
                    val manager = rvBanner.layoutManager as? LinearLayoutManager
                    // Only the timer branch moves the list. With 4 banners and position 3 first
                    // visible, the target is (3+1)%4 = 0, so it wraps back to the first banner. A
                    // manual swipe emits false, which skips the move and restarts the five-second
                    // wait.
                    if (timed && count > 0 && manager != null) {
                        rvBanner.smoothScrollToPosition(
                            (manager.findFirstVisibleItemPosition() + 1) % count)
                    }
                }.subscribeOn(AndroidSchedulers.mainThread())
            }.andThen(Completable.defer {
                // defer creates the next round only when the current one completes, so the loop
                // repeats until disposal without recursing at assembly time.
                scrollCompletable(rvBanner)
            })

    /**
     * Reloads teasers whenever the store id or the user id changes. switchMap drops a pending load
     * for the previous pair.
     */
    private fun teasersCompletable(): Completable =
        Flowable.combineLatest(
            viewModels.get(UserExperienceVM::class.java).experience().toFlowable(this)
                .map(TeaserStoreId),
            viewModels.get(UserInfoVM::class.java).userInfo().toFlowable(this)
                .map(TeaserUserId),
            BiFunction(TeaserPairing)).distinctUntilChanged()
            .switchMapCompletable(TeasersCompletableFunction(this))

    /**
     * The profile tap navigates only after request().secured emits, and nothing happens if it
     * completes empty. The promotions tap navigates directly.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgProfile -> request().secured(Interaction(this))
                .flatMapCompletable {
                    Navigation(this).rx
                        .navigateTo(ProfileFragment.newInstance())
                }.subscribe({}, {}).ignore()

            R.id.imgPromotion -> Navigation(this).rx
                .navigateTo(PromotionsFragment.newInstance()).subscribe({}, {}).ignore()
        }
    }

    override fun onResume() {
        Util.hideKeyboard(activity)

        // Started on every resume and disposed in onPause, so the link is recomputed each time the
        // screen returns.
        actionableSub = renderActionableLink().subscribe({}, {})

        super.onResume()
    }

    override fun onPause() {
        actionableSub.dispose()

        super.onPause()
    }

    /**
     * Tears down everything tied to the view: the stream group, any open rating dialog and the
     * pending Volley request.
     */
    override fun onDestroyView() {
        sub.dispose()
        dialogDisposable.dispose()
        lastUnratedOrderRequest?.cancel()

        super.onDestroyView()
    }

    /**
     * None shows the invalid-street prompt. Some shows the address line, and an absent line
     * becomes null, which leaves the label blank.
     */
    private fun onAddress(pass: Option<Addressable>) {
        requireView().findViewById<AppCompatTextView>(R.id.tvZoneAddressLine).text = when (pass) {
            is None -> getString(R.string.add_new_invalid_street_name)
            is Some -> pass.t.addressLine().orNull()
        }
    }

    /**
     * Shows the selected store's name, or the select-store prompt when no store is set.
     */
    private fun onStore(pass: Sync<NearestStore>) {
        requireView().findViewById<AppCompatTextView>(R.id.tvStoreName).text =
            when (val valueOpt = pass.valueOpt) {
                is None -> getString(R.string.select_store)
                is Some -> valueOpt.t.name
            }
    }

    /**
     * Each experience emission is reduced to an optional store id. switchMap drops a categories
     * load that is still pending for an earlier store, and the resulting list is applied on the
     * main thread.
     */
    private fun mainCategoriesRefreshStream(): Completable {
        return viewModels.get(UserExperienceVM::class.java).experience()
            .toFlowable(activity!!).onBackpressureBuffer()
            .map { it.store.valueOpt.map { store -> store.storeId } }
            .observeOn(AndroidSchedulers.mainThread())
            .switchMap {
                viewModels.get(MainCategoriesVM::class.java).mainCategories(it)
                    .onBackpressureBuffer()
            }.observeOn(AndroidSchedulers.mainThread())
            .switchMapCompletable { cats -> Completable.fromAction { onMainCategories(cats.mainCategoryPresentables()) } }
    }

    private fun renderActionableLink(): Completable {
        // Read once per call, so a later change to the flag takes effect only when
        // renderActionableLink runs again, as the dismiss button does.
        val videoMarkedAsWatched = Storage.getInstance().videoMarkedAsWatched

        // A failed pending-order fetch becomes None through onErrorReturn, and an empty result
        // becomes None through toSingle(None). A pending order gives a trace link bound to its
        // code. No order with the video already watched gives the invite link, and every other
        // case gives the tutorial link.
        val now: Single<Some<Pair<Int, (View) -> Unit>>> = NetGuard.Bypass()
            .invoke(request().secured().flatMap(FetchPendingOrderOption).onErrorReturn(PendingOrderErrorToNone))
            .toSingle(None)
            .map { traceable ->
                when {
                    (traceable is Some) ->
                        Some(R.layout.layout_trace_order_link to
                                ::onTraceLinkView.curry()(traceable.t))

                    (traceable is None && videoMarkedAsWatched) ->
                        Some(R.layout.layout_invite_friends_link to ::onInviteLinkView)

                    else -> Some(R.layout.layout_tutorial_video_link to ::onTutorialVideoView)
                }
            }

        // Every purchase broadcast replaces the current link with a trace link for that
        // broadcast's order code.
        val broadcast = PurchaseReceiver.stream(context!!).map {
            Some(R.layout.layout_trace_order_link to ::onTraceLinkView.curry()(it.orderCode))
        }

        // concatWith subscribes to the broadcasts only after the initial choice has emitted.
        // switchMapCompletable renders each new link in turn.
        return now.toFlowable().concatWith(broadcast)
            .observeOn(AndroidSchedulers.mainThread())
            .lifecycleAware(this)
            .observeOn(AndroidSchedulers.mainThread())
            .switchMapCompletable { link ->
                Completable.fromAction {
                    val (layout, onView) = link.t
                    val container = requireView().findViewById<ViewGroup>(R.id.frameActionableLink)
                    // Clearing the container first means that at most one link is ever shown.
                    container.removeAllViews()
                    // The view is inflated without attaching, added to the container, and then
                    // handed to the chosen binder to set its click handling.
                    onView(layoutInflater.inflate(layout, container, false).also(container::addView))
                }
            }
    }

    /**
     * Updates the grid only when its adapter is a MainCategoryAdapter; otherwise the list is
     * ignored.
     */
    internal fun onMainCategories(cats: List<MainCategoryPresentable>) {
        requireView().findViewById<RecyclerView>(R.id.rvMainCategories).run {
            when (val adapter = adapter) {
                is MainCategoryAdapter -> adapter
                else -> null
            }
        }?.run {
            mainCategories = cats
            notifyDataSetChanged()
        }
    }

    private fun lastUnratedOrderRequest() {
        // Cancels any earlier lookup so that only one request at a time can open the dialog.
        lastUnratedOrderRequest?.cancel()
        lastUnratedOrderRequest = Util.requestVolley(
            Request.Method.GET, Statics.getLastUnratedOrderUrl, null, None, true,
            Consumer<JSONObject> { response ->
                val resultType =
                    object : TypeToken<VolleyResponseResult<GetLastUnratedOrderResponse>>() {}.type
                Gson().fromJson<VolleyResponseResult<GetLastUnratedOrderResponse>>(
                    response.toString(), resultType
                ).run {
                    // Only a result code of 5021 with data present opens the rating dialog; any
                    // other response is ignored.
                    if (resultCode == 5021 && hasData()) {
                        Interaction(this@HomeFragment).result(RatePurchaseDialog.newInstance(
                            data.orderId.toLong(),
                            data.orderCode,
                            data.storeName
                        )).subscribe({}, {}, {})
                            .let { dialogDisposable = it }
                    }
                }
            }, view
        )
    }

    internal fun onTutorialVideoView(v: View) {
        // Each tap marks the video as watched while building the view intent, then launches it
        // through tryActivity with a not-found message resource.
        v.setOnClickListener {
            // Open the tutorial video in an external player
            Intent(Intent.ACTION_VIEW, Uri.parse(URI_VIDEO_TUTORIAL)).apply {
                setDataAndType(Uri.parse(URI_VIDEO_TUTORIAL), "video/*")
                Storage.getInstance().videoMarkedAsWatched = true
            }.run {
                context!!.tryActivity(this@run, R.string.video_player_not_found)
            }
        }
        // Dismissing marks the video as watched and restarts the link stream, which re-reads the
        // flag. With no pending order this shows the invite link instead.
        v.findViewById<AppCompatImageView>(R.id.dismissVideo).setOnClickListener {
            Storage.getInstance().videoMarkedAsWatched = true
            actionableSub.dispose()
            actionableSub = renderActionableLink().subscribe({}, {})
        }
    }

    internal fun onInviteLinkView(view: View) {
        view.setOnClickListener(InviteLinkClickListener(this@HomeFragment, view))
    }

    /**
     * Curried in renderActionableLink, so the order code is bound first and the result fits the
     * (View) -> Unit binder slot.
     */
    internal fun onTraceLinkView(orderCode: String, view: View) {
        view.setOnClickListener {
            Navigation(this@HomeFragment)
                .navigateTo(TraceOrderFragment.newInstance(orderCode))
        }
    }

    /**
     * Both the product list and the click listener are mutable vars, so callers can swap them; the
     * adapter itself never refreshes after a swap.
     */
    class ProductTeaserAdapter(
        var products: List<Product>,
        var onProductClickedListener: (Product) -> Unit
    ) : RecyclerView.Adapter<ProductTeaserAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            LayoutInflater.from(parent.context).inflate((R.layout.item_product_teaser),
                parent, false).let(::ViewHolder)

        override fun getItemCount(): Int = products.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            products[position].run {
                holder.itemView.apply {
                    // Every card is 150dp wide with 4dp gaps and 16dp outer edges. With three
                    // items, position 0 gets 16dp start and 4dp end, and position 2 gets 4dp start
                    // and 16dp end.
                    layoutParams = (holder.itemView.layoutParams as RecyclerView.LayoutParams)
                        .apply {
                            width = 150.dpToPx(context)
                            marginStart = (if (position == 0) 16 else 4).dpToPx(context)
                            marginEnd = (if (position == itemCount - 1) 16 else 4).dpToPx(context)
                            topMargin = 4.dpToPx(context)
                            bottomMargin = 4.dpToPx(context)
                        }
                }

                holder.tvProductTitle.text = name.toString()
                holder.dpvProductPrice.nominalPrice = unitPrice
                holder.dpvProductPrice.finalPrice = finalUnitPrice

                // largeImageUrl is appended to a fixed host. The same placeholder shows while
                // loading and when the load fails.
                val imageUrl = "https://cdn.shop.example${largeImageUrl}"
                Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.drawable.unavailable)
                    .error(R.drawable.unavailable)
                    .into(holder.imgProductThumb)

                // The percent badge shows the product's store discount, and a tap passes the bound
                // product to the listener.
                holder.ptvItemProduct.amount = storeDiscount
                holder.itemView.setOnClickListener { onProductClickedListener(this) }
            }

        }

        /**
         * The child views are looked up once when the holder is created, not again on each bind.
         */
        class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            internal var imgProductThumb =
                view.findViewById<AppCompatImageView>(R.id.imgProductThumb)
            internal var tvProductTitle =
                view.findViewById<AppCompatTextView>(R.id.tvProductTitle)
            internal var dpvProductPrice =
                view.findViewById<DiscountablePricingView>(R.id.dpvProductPrice)
            internal var ptvItemProduct =
                view.findViewById<PercentView>(R.id.ptvItemProduct)
        }
    }
}
