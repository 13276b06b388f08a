/*
 * Shows the basket as the first checkout step, keeps checking item availability against the user's
 * store, and drives one button that either resyncs the basket or starts checkout. onViewCreated
 * resets data, installs the list adapter, builds ClickEvents and hands them to bindings, which
 * starts every subscription. Each basket sync state emitted by basketSyncsFlowableSetup is
 * assigned to data on the main thread, and the data setter calls onNewData to redraw the price,
 * the list and the button. A checkout click goes through CheckoutObservableMapper and a secured
 * request into onCheckoutPressedListener, which checks the minimum order and the shopping pass,
 * logs analytics and finally hands user info and pass to the parent Handler. Both the
 * subscriptions and the replayed sync connection are disposed in onDestroyView.
 */
package com.briririx.customer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import arrow.core.None
import arrow.core.Some
import arrow.syntax.function.curried

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.StartCheckoutEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.adapter.DrawerBasketItemAdapter
import com.briririx.customer.dialog.MessageDialogHelper
import com.briririx.customer.event.Event
import com.briririx.customer.fragment.page.AddressesFragment
import com.briririx.customer.fragment.page.BaseCheckoutStepHandler
import com.briririx.customer.fragment.page.BaseFragment
import com.briririx.customer.model.Addressable
import com.briririx.customer.model.Basket
import com.briririx.customer.model.BasketSyncState
import com.briririx.customer.model.ShoppingPass
import com.briririx.customer.model.Sync
import com.briririx.customer.model.SyncedBasket
import com.briririx.customer.model.UserExperience
import com.briririx.customer.model.legacy.server_responses.UserInfo
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.parent
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.view.PriceView
import com.briririx.customer.viewmodel.BasketVM
import com.briririx.customer.viewmodel.UserExperienceVM
import com.briririx.customer.viewmodel.UserInfoVM

import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.util.Currency
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.threeten.bp.Instant

class CheckoutFragmentStep1 : BaseFragment() {
    /**
     * Holds only the current sync state; as a data class it compares by value, which onNewData
     * relies on when deciding whether to refresh the adapter.
     */
    data class Data(
        val basketSyncState: BasketSyncState
    ) {
        companion object {
            /**
             * An unsynced empty basket, used as the state before the first emission and after
             * every view creation.
             */
            val INIT: Data = Data(
                basketSyncState = BasketSyncState.Unsynced(
                    b = Basket(
                        items = emptyList()
                    )
                )
            )
        }
    }

    /**
     * Every assignment, even of an equal value, runs onNewData, which calls requireView, so data
     * may only be assigned while the view exists.
     */
    var data: Data = Data.INIT
        set(value) {
            val old = field
            field = value
            onNewData(old, field)
        }

    /**
     * Holds the composite returned by bindings; it is replaced on each view creation and disposed
     * in onDestroyView.
     */
    private var subs : Disposable = Disposables.empty()

    // The connection of the replayed basket sync flowable, disposed with the view.
    private var basketSyncConnection : Disposable = Disposables.empty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_basket, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs onNewData before the adapter is set, so the adapter branch is skipped and the
        // button shows the resync text of the Unsynced state.
        data = Data.INIT

        requireView().findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<RecyclerView>(R.id.rvSideBasket).apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter must be in place before bindings subscribes, because the
            // Observable.create blocks in ClickEvents cast it to DrawerBasketItemAdapter and store
            // their emitters in it.
            adapter = DrawerBasketItemAdapter(context, data.basketSyncState)
        }

        subs = bindings(ClickEvents())
    }

    /**
     * The parent must implement this; onCheckoutPressedListener and initialProgress cast parent()
     * to it, so any other parent throws a ClassCastException at checkout.
     */
    interface Handler: BaseCheckoutStepHandler {
        fun onStep1Resolved(userInfo: UserInfo, pass: ShoppingPass)
    }

    /**
     * Its properties call requireView at construction, so an instance can only be built while the
     * view exists and belongs to that view.
     */
    inner class ClickEvents {
        val fragment: CheckoutFragmentStep1 get() = this@CheckoutFragmentStep1

        /**
         * share lets several subscribers use one click listener instead of each installing its
         * own.
         */
        val basketDeletes: Observable<Any> =
            RxView.clicks(requireView().findViewById<AppCompatImageView>(R.id.imgDeleteSideBasket)).share()

        // the basket adapter pushes its item events into these emitters
        val basketQuantityChanges: Observable<Pair<Product, Int>> = Observable.create<Pair<Product, Int>> { emitter ->
            (requireView().findViewById<RecyclerView>(R.id.rvSideBasket).adapter as DrawerBasketItemAdapter)
                .quantityChangeEmitter = emitter
        }.share()

        /**
         * Not shared, so each new subscriber runs this block again and replaces the emitter stored
         * in the adapter, leaving earlier subscribers without events.
         */
        val itemExclusion : Observable<Basket.BasketItem> = Observable.create<Basket.BasketItem> { emitter ->
            (requireView().findViewById<RecyclerView>(R.id.rvSideBasket).adapter as DrawerBasketItemAdapter)
                .excludeItemEmitter = emitter
        }

        /**
         * Like itemExclusion, every subscription overwrites the adapter's emitter, so only the
         * latest subscriber receives picks.
         */
        val itemAlternative : Observable<Basket.BasketItem> = Observable.create<Basket.BasketItem> { emitter ->
            (requireView().findViewById<RecyclerView>(R.id.rvSideBasket).adapter as DrawerBasketItemAdapter)
                .pickAltEmitter = emitter
        }

        /**
         * Shared because both checkout and basketResync subscribe to it; a view holds one click
         * listener, so a second unshared subscription would take over the first one's clicks.
         */
        private val dynamicButton: Observable<Any> =
            RxView.clicks(requireView().findViewById<RelativeLayout>(R.id.btnDynamicBasketAction)).share()

        // the same button checks out a synced basket and resyncs otherwise
        val checkout: Observable<Any> = dynamicButton.filter {
            // The filter reads data at click time, so a click in Synced goes only to checkout, in
            // Unsynced or Failed only to resync, and in Syncing to neither.
            data.basketSyncState is BasketSyncState.Synced
        }

        val basketResync: Observable<Any> = dynamicButton.filter {
            data.basketSyncState is BasketSyncState.Unsynced || data.basketSyncState is BasketSyncState.Failed
        }
    }

    /**
     * Subscribes every stream built from the click events and returns them as one disposable.
     */
    fun bindings(clickEvents: ClickEvents): Disposable {
        // Each sync state is assigned to data on the main thread, which redraws the view through
        // onNewData.
        val basketSyncDisp = basketSyncsFlowableSetup(clickEvents)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ b -> data = Data(b) }, { e -> e.printStackTrace() })

        // With the drop strategy and a concurrency of one, clicks arriving while the secured
        // request is pending are dropped; the listener runs only when that request emits, and it
        // reads the current BasketVM basket rather than the synced one.
        val checkoutDisp =
            checkoutObservable(clickEvents)
                .onBackpressureDrop()
                .flatMapMaybe({ (experience, minOrderAmount) ->
                    request().secured(Interaction(this))
                        .map { Pair(experience, minOrderAmount) }
                }, false, 1)
                .subscribe({ (experience, minOrderAmount) ->
                    onCheckoutPressedListener(
                        viewModels[BasketVM::class.java].latest(),
                        experience,
                        minOrderAmount
                    )
                }, { e -> e.printStackTrace() })

        val deleteDisp =
            clickEvents.basketDeletes.subscribe(BasketDeleteConfirmation(this))

        val quantityDisp =
            clickEvents.basketQuantityChanges.subscribe { (product, quantityChange) ->
                if (quantityChange != 0) {
                    if (quantityChange < 0) {
                        mainActivity().decreaseBasket(product, Math.abs(quantityChange))
                    } else {
                        mainActivity().increaseBasket(product, quantityChange)
                    }
                }
            }

        // At most one replacement runs at a time; picks made while BasketItemReplacer is still
        // working are dropped.
        val itemAlternativeDisp =
            clickEvents.itemAlternative
                .toFlowable(BackpressureStrategy.DROP)
                .flatMapCompletable(BasketItemReplacer(this), false, 1)
                .subscribe({ }, { e -> e.printStackTrace() })

        // Removes every item equal to the excluded one from the BasketVM basket, which in turn
        // reaches the combined basket stream.
        val itemExclusionDisp =
            clickEvents.itemExclusion
                .subscribe({ item ->
                    viewModels[BasketVM::class.java].edit { basket ->
                        Basket(basket.items.filter { it != item })
                    }
                }, { e -> e.printStackTrace() })

        return CompositeDisposable(
            basketSyncDisp,
            checkoutDisp,
            deleteDisp,
            quantityDisp,
            itemAlternativeDisp,
            itemExclusionDisp
        )
    }

    /**
     * switchMapMaybe drops the pending mapping of an earlier click when a new checkout click
     * arrives, so only the latest click yields an experience and minimum order amount.
     */
    private fun checkoutObservable(clickEvents: ClickEvents): Flowable<Pair<UserExperience, Long>> =
        clickEvents.checkout.toFlowable(BackpressureStrategy.DROP)
            .switchMapMaybe(CheckoutObservableMapper(this))
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Ends in one of three ways: a minimum-order dialog, an address prompt when the experience has
     * no shopping pass, or checkout analytics followed by handing the step result to the parent.
     */
    fun onCheckoutPressedListener(basket: Basket, xp: UserExperience, minOrderAmount: Long) {
        val finalPrice = basket.totalPriceFinal()

        val shoppingPassOpt = xp.shoppingPass()

        // The amount is shown with integer division by 1000, so a minimum of 50500 is shown as 50;
        // formatting with the fa locale selects that locale's digits.
        if (finalPrice < minOrderAmount) {
            eventBus().raise(Event.CartBelowMinPrice(finalPrice, minOrderAmount))

            val text = String.format(Locale("fa"), getString(R.string.basket_minimum_order_error),
                minOrderAmount / 1000)
            MessageDialogHelper(context!!, text, true).apply {
                positive(R.string.register_order_finish_btn) {}
            }.create().show()

            return
        }

        // Without a shopping pass the same event name is logged to Answers, Firebase and Branch,
        // and the address list opens only when the dialog's positive button is pressed.
        if (shoppingPassOpt is None) {
            // Kept as a lambda so the navigation happens only from the dialog button, not when the
            // dialog is built.
            val showSelectAddress = {
                Navigation(this).navigateTo(
                    AddressesFragment.newInstance(true)
                )
            }

            // log to answers, with user specific properties
            Answers.getInstance().logCustom(
                viewModels[UserInfoVM::class.java].latest()
                    .foldLeft(CustomEvent("postal_address_not_registered")) { thatEvent, info ->
                        thatEvent.putCustomAttribute("user_name", info.fullName)
                            .putCustomAttribute("phonenumber", info.phoneNumber)
                    })

            // log to firebase analytics
            FirebaseAnalytics.getInstance(context!!).logEvent("postal_address_not_registered",
                Bundle().also { bundle ->
                    // add user_info of non-anonymous users
                    viewModels[UserInfoVM::class.java].latest().map { userInfo ->
                        bundle.putString("user_name", userInfo.fullName)
                        bundle.putString("phonenumber", userInfo.phoneNumber)
                    }
                })

            BranchEvent("postal_address_not_registered").logEvent(context!!)

            MessageDialogHelper(context!!, getString(R.string.choose_postal_address), false).apply {
                positive(R.string.register_order_finish_btn) {
                    showSelectAddress()
                }
            }.create().show()
        } else {
            // set user specific properties for crashlytics
            Answers.getInstance().logStartCheckout(
                viewModels[UserInfoVM::class.java].latest()
                    .foldLeft(
                        StartCheckoutEvent()
                            .putCurrency(Currency.getInstance("IRR"))
                            .putItemCount(basket.items.size)
                            .putTotalPrice(BigDecimal.valueOf(basket.totalPriceFinal()))
                    ) { thatEvent, info ->
                        thatEvent.putCustomAttribute("user_name", info.fullName)
                            .putCustomAttribute("phonenumber", info.phoneNumber)
                    }
            )

            // log to firebase analytics
            val firebaseAnalyticsInstance = FirebaseAnalytics.getInstance(context!!)::logEvent

            // begin_checkout params
            val checkoutBeginParams = Bundle().also { bundle ->

                bundle.putString("currency", "IRR")
                // The quantity is the number of entries in basket.items.
                bundle.putInt("quantity", basket.items.size)
                bundle.putLong("price", basket.totalPriceFinal())

                // add user_info of non-anonymous users
                viewModels[UserInfoVM::class.java].latest().map { userInfo ->
                    bundle.putString("user_name", userInfo.fullName)
                    bundle.putString("phonenumber", userInfo.phoneNumber)
                }
            }

            // log "begin_checkout" custom event
            firebaseAnalyticsInstance.curried()("begin_checkout")(checkoutBeginParams)

            // After logging, initialProgress resolves user info and pass and calls onStep1Resolved
            // on the parent; if that Maybe completes empty, the parent is not called.
            BranchEvent(BRANCH_STANDARD_EVENT.INITIATE_PURCHASE).logEvent(context!!)

            (
                initialProgress()
                    .flatMapCompletable { (info, pass) ->
                        Completable.fromAction {
                            (parent() as Handler).onStep1Resolved(info, pass)
                        }
                    }
                    .subscribe({ }, { e -> e.printStackTrace() })
            ).ignore()
        }
    }

    /**
     * Zips the parent's user info with the pass of the first experience emitted; when that
     * experience has no pass the second Maybe is empty, so the zip completes without a value.
     */
    private fun initialProgress() : Maybe<Pair<UserInfo, ShoppingPass>> =
        Maybe.zip(
            (parent() as Handler).userInfo().toMaybe(),
            viewModels[UserExperienceVM::class.java].experience().toFlowable(this)
                .firstElement()
                .flatMap { xp ->
                    xp.shoppingPass().fold({ Maybe.empty<ShoppingPass>() }, { pass -> Maybe.just(pass) })
                },
            BiFunction<UserInfo, ShoppingPass, Pair<UserInfo, ShoppingPass>>(::Pair)
        )

    /**
     * Returns a stream that first resolves the nearest stores and then emits sync states for every
     * change of store sync or basket.
     */
    private fun basketSyncsFlowableSetup(
            clickEvents: ClickEvents
    ): Flowable<BasketSyncState> {
        // The initial check waits for the first experience that has a shopping pass, fetches
        // nearest stores for its address with retries, and lets NearestStoresSync apply the result
        // before any basket sync runs.
        val xpVM = viewModels.get(UserExperienceVM::class.java)

        // resolve the nearest store for the user's address before syncing the basket
        val initialCheck = xpVM.experience().toFlowable(this)
            .flatMapMaybe({ xp ->
                xp.shoppingPass().fold({ Maybe.empty<Addressable>() }, { pass -> Maybe.just<Addressable>(pass.addressable) })
            }, false, 1)
            .firstElement()
            .flatMapSingleElement { addressable ->
                retryInteract(
                    effect().single(
                        request().unsecured()
                            .nearestStoresCompat(addressable, false)
                            .flatten()
                    )
                )
            }
            .flatMapCompletable(NearestStoresSync(xpVM))

        // Each distinct pair of store sync and basket restarts the inner stream: it emits
        // Unsynced(basket) and then runs syncBasket once triggered, but only when the store sync
        // is Synced; otherwise only Unsynced is shown.
        val flowable = Flowable.combineLatest(
            xpVM.experience().toFlowable(this).map { xp -> xp.storeSync() },
            viewModels[BasketVM::class.java].basket().toFlowable(this),
            BiFunction<Sync<Long>, Basket, Pair<Sync<Long>, Basket>>(::Pair)
        ).observeOn(Schedulers.computation())
            .distinctUntilChanged()
            .switchMap { (sync, basket) ->
                val simpleSyncObs = when (sync) {
                    is Sync.Synced ->
                        syncBasket(sync.value, basket)
                    else -> Flowable.empty<BasketSyncState>()
                }
                // When syncBasket writes the rebuilt basket into BasketVM and that basket differs
                // from the current one, the pair changes and the switchMap restarts from Unsynced.
                val resyncClicks = clickEvents.basketResync.toFlowable(BackpressureStrategy.DROP)
                // amb follows whichever source emits first: a click within the first second uses
                // the click stream, otherwise the timer fires one sync and later clicks trigger
                // more. Triggers arriving during a running sync are dropped by onBackpressureDrop
                // before the single-concurrency flatMap.
                Flowable.concat(
                    listOf(
                        Flowable.just<BasketSyncState>(BasketSyncState.Unsynced(basket)),
                        // sync on a resync click, or after a second, whichever comes first
                        Flowable.amb(listOf(
                            resyncClicks,
                            Flowable.timer(1, TimeUnit.SECONDS, Schedulers.io())
                                .concatWith(resyncClicks.map { 0L })
                        ))
                            .onBackpressureDrop()
                            .flatMap({ simpleSyncObs }, 1)
                    )
                )
            }
            .replay(1)
            .autoConnect(0) { basketSyncConnection = it }

        // The combined stream is already connected and replays its last state, so the subscriber
        // that arrives after the initial check still receives the current state.
        return initialCheck.andThen(flowable)
    }

    // checks the availability of the basket items in the given store
    private fun syncBasket(sId: Long, b: Basket) : Flowable<BasketSyncState> {
        // An empty basket is reported as synced at once, with no request.
        val synced = if (b.items.isEmpty()) {
            Maybe
                .just<BasketSyncState>(
                    BasketSyncState.Synced(
                        SyncedBasket(
                            emptyList(),
                            Instant.now()
                        )
                    )
                )
        } else {
            // Product ids of all items are checked in store sId, then BasketSyncMapper builds the
            // synced basket, which is also written back to BasketVM; any error along this chain
            // becomes Failed(b).
            request().unsecured().productsAvailability(
                b.items.map(Basket.BasketItem::product).map(Product::productId), Some(sId)
            )
                .flatten()
                .map { availabilities -> availabilities.data.products }
                .observeOn(Schedulers.computation())
                .map(BasketSyncMapper(b))
                .doOnSuccess { syncedBasket ->
                    viewModels[BasketVM::class.java]
                        .basket(
                            Basket(
                                syncedBasket.items.map(SyncedBasket.SyncedBasketItem::item)
                            )
                        )
                }
                .map<BasketSyncState> { syncedBasket -> BasketSyncState.Synced(syncedBasket) }
                .onErrorReturn { BasketSyncState.Failed(b) }
                .toMaybe()
        }

        // Always emits Syncing(b) first, then the Synced or Failed result.
        return Maybe.just<BasketSyncState>(
            BasketSyncState.Syncing(b)
        )
            .concatWith(synced)
    }

    /**
     * The autoConnect connection is not ended by disposing its subscribers, so it is disposed
     * separately to stop the sync chain.
     */
    override fun onDestroyView() {
        subs.dispose()
        basketSyncConnection.dispose()

        super.onDestroyView()
    }

    /**
     * Redraws the view from the new state; the price comes from the state's basket.
     */
    private fun onNewData(old: Data, data: Data) {
        //Basket
        val totalPriceFinal = data.basketSyncState.basket.totalPriceFinal()
        requireView().findViewById<PriceView>(R.id.txtPriceSideBasket)?.price = totalPriceFinal.toDouble()

        val rv = requireView().findViewById<RecyclerView>(R.id.rvSideBasket)
        val adapter = rv?.adapter as? DrawerBasketItemAdapter

        // The adapter is refreshed only when the state differs by value, so reassigning an equal
        // state does not redraw the whole list.
        if (adapter != null
            && data.basketSyncState != adapter.basketSyncState) {
            adapter.basketSyncState = data.basketSyncState
            adapter.notifyDataSetChanged()
        }

        //Button + Error Message
        when (data.basketSyncState) {
            is BasketSyncState.Unsynced -> {
                // Unsynced leaves the info pane as the previous state set it; a click here goes to
                // basketResync.
                requireView().findViewById<RelativeLayout>(R.id.btnDynamicBasketAction).apply {
                    alpha = 1f
                    isEnabled = true
                }
                requireView().findViewById<AppCompatTextView>(R.id.txtDynamicBasketAction).apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<ProgressBar>(R.id.pbDynamicBasketAction).visibility =
                    View.GONE

                requireView().findViewById<AppCompatTextView>(R.id.txtDynamicBasketAction).apply {
                    text = resources.getString(R.string.resync)
                }
            }
            is BasketSyncState.Syncing -> {
                // The button stays enabled, but its clicks reach neither checkout nor basketResync
                // while the state is Syncing.
                requireView().findViewById<RelativeLayout>(R.id.btnDynamicBasketAction).apply {
                    alpha = 1f
                    isEnabled = true
                }
                requireView().findViewById<AppCompatTextView>(R.id.txtDynamicBasketAction)
                    .visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.pbDynamicBasketAction).visibility = View.VISIBLE
            }
            is BasketSyncState.Failed -> {
                // Failed shows the not-synced message and offers a resync from the same button.
                requireView().findViewById<RelativeLayout>(R.id.btnDynamicBasketAction).apply {
                    alpha = 1f
                    isEnabled = true
                }
               requireView().findViewById<AppCompatTextView>(R.id.txtDynamicBasketAction).apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<ProgressBar>(R.id.pbDynamicBasketAction).visibility =
                    View.GONE
                requireView().findViewById<CardView>(R.id.basketInfoPane).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.txtDynamicBasketAction).apply {
                    text = resources.getString(R.string.resync)
                }
                requireView().findViewById<TextView>(R.id.txtBasketInfoPane).apply {
                    text = resources.getString(R.string.basket_not_synced)
                }
            }
            is BasketSyncState.Synced -> {
                requireView().findViewById<AppCompatTextView>(R.id.txtDynamicBasketAction)
                    .visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.pbDynamicBasketAction).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.txtDynamicBasketAction).apply {
                    text = resources.getString(R.string.side_basket_order_btn)
                }
                // Counts unavailable items: with 2 the pane shows the message for 2 and the button
                // is disabled at half alpha; with 0 the pane is hidden and checkout is enabled.
                with(data.basketSyncState.b.items.count { !it.isAvailable }) {
                    if (this > 0) {
                        requireView().findViewById<CardView>(R.id.basketInfoPane).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.txtBasketInfoPane).apply {
                            text =
                                resources.getString(R.string.items_not_available, this@with)
                        }

                        requireView().findViewById<RelativeLayout>(R.id.btnDynamicBasketAction)
                            .apply {
                                alpha = 0.5f
                                isEnabled = false
                            }
                    } else {
                        requireView().findViewById<CardView>(R.id.basketInfoPane).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.txtBasketInfoPane).apply {
                            text = null
                        }
                        requireView().findViewById<RelativeLayout>(R.id.btnDynamicBasketAction)
                            .apply {
                                alpha = 1f
                                isEnabled = true
                            }
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance() : CheckoutFragmentStep1= CheckoutFragmentStep1()
    }
}
