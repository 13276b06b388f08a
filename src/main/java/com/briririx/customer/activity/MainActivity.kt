/*
 * Hosts the app's pages as fragments in a single container. It shows a splash page first, then
 * either the main page or whatever an incoming deep link asks for. After the splash it starts two
 * background subscriptions that follow the user-experience state: one looks up nearby stores and
 * one loads categories. Basket additions are queued through a processor and handled one batch at a
 * time, and the first batch asks for a zone when none is set. Back presses unwind nested back
 * stacks, and the app exits only on a second press within the timeout.
 */
package com.briririx.customer.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.curry
import arrow.core.fix
import arrow.core.toOption
import arrow.instances.option.applicative.applicative
import com.briririx.customer.R
import com.briririx.customer.event.Event
import com.briririx.customer.event.EventBus
import com.briririx.customer.event.EventBusAccess
import com.briririx.customer.event.EventHandlers
import com.briririx.customer.fragment.page.CheckoutFragment
import com.briririx.customer.fragment.page.MainFragment
import com.briririx.customer.fragment.page.SplashFragment
import com.briririx.customer.fragment.page.TraceOrderFragment
import com.briririx.customer.fragment.page.ZoneSelectionFragment
import com.briririx.customer.http.CompoundRequest
import com.briririx.customer.http.NetGuard
import com.briririx.customer.model.Addressable
import com.briririx.customer.model.Basket
import com.briririx.customer.model.Sync
import com.briririx.customer.model.UserExperience
import com.briririx.customer.model.legacy.server_responses.OrderPricing
import com.briririx.customer.model.legacy.server_responses.OrderRegistration
import com.briririx.customer.model.response.data.NearestStore
import com.briririx.customer.model.response.data.NearestStores
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.receiver.CreditChargeGatewayReceiver
import com.briririx.customer.receiver.PurchaseGatewayReceiver
import com.briririx.customer.util.FragmentFulfilledHandler
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.NavHost
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.Util
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.purge
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.rxTransaction
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.util.syntax.toMaybe
import com.briririx.customer.viewmodel.BasketVM
import com.briririx.customer.viewmodel.MainCategoriesVM
import com.briririx.customer.viewmodel.UserExperienceVM
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class MainActivity : BaseActivity(),
        EventBusAccess,
        NavHost,
        CheckoutFragment.Handler,
        FragmentFulfilledHandler {
    companion object {
        const val PARAM_ORDER_CODE = "ordercode"
        const val PARAM_DELIVERY_CODE = "deliverycode"
        const val PARAM_JOURNAL_ID = "journalId"
        const val PARAM_ORDER_ID = "orderid"
        const val HOST_ONLINE_PAYMENT = "onlinepayment"
        const val PARAM_PAYMENT_SUCCESS = "success"

        private val SPLASH_TIME = 10000.toLong()

        /**
         * Window after the first unhandled back press during which a second press closes the
         * activity.
         */
        const val EXIT_TIMEOUT_MILLIS = 5000L

    }

    override fun eventBus(): EventBus = eventBus

    /**
     * Set by the first unhandled back press and cleared by exitRunnable once EXIT_TIMEOUT_MILLIS
     * has passed.
     */
    private var doubleBackToExitPressedOnce = false
    private val eventBus = EventBus(this, EventHandlers.list)
    /**
     * Serialized so that increaseBasket calls from different threads reach the single subscriber
     * one after another.
     */
    private var basketIncreaseProcessor: FlowableProcessor<List<Basket.BasketItem>> = PublishProcessor.create<List<Basket.BasketItem>>().toSerialized()
    private val exitHandler: Handler = Handler()
    private val exitRunnable = Runnable { doubleBackToExitPressedOnce = false }
    /**
     * Holds the composite built by init; it starts empty so the first dispose in init does
     * nothing.
     */
    private var sub: Disposable = Disposables.empty()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Subscribes to the basket queue before anything else. A PublishProcessor drops items that
        // arrive while it has no subscriber.
        basketIncreaseFlowableSetup()
        showSplash()
    }

    /**
     * Waits for the splash fragment's result, then runs init on the main thread and handles any
     * deep link. With no link, it falls back to replacing the container with the main page. An
     * error, or a splash that finishes without a result, closes the activity.
     */
    private fun showSplash() {
        Interaction(this)
                .result(SplashFragment())
                .flatMapSingleElement {
                    Completable.fromAction(::init)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .andThen(actionFromIntent(supportFragmentManager.rxTransaction {
                                replace(containerId(), MainFragment.newInstance(None))
                            }))
                            .toSingle { }
                }
                .subscribe({}, { finish() }, { finish() })
                .ignore()
    }

    /**
     * Disposes earlier subscriptions first, so calling this again after logout does not leave two
     * copies running.
     */
    fun init() {
        sub.dispose()
        val storeLookupSub = viewModels[UserExperienceVM::class.java]
                .experience()
                .toFlowable(this)
                .observeOn(Schedulers.io())
                .filter { it.store is Sync.Pending }
                .switchMapMaybe { xp ->
                    xp.addressable
                            .toMaybe()
                            .flatMapSingleElement(this::storeLookup)
                            .map { stores ->
                                xp.copy(
                                        stores = Sync.Synced(stores)
                                )
                            }
                }
                .subscribe(viewModels[UserExperienceVM::class.java]::postExperience, {})


        val categoriesSub = viewModels[UserExperienceVM::class.java]
                .experience()
                .toFlowable(this)
                .map { it.store.toOption().map { it.storeId } }
                .distinctUntilChanged()
                .switchMapCompletable { storeId ->
                    NetGuard.RetryInterval(Interaction(this))
                            .invoke(CompoundRequest.mainAndDiscountedCategories(storeId))
                            .flatMapCompletable { categories ->
                                Completable
                                        .fromAction {
                                            viewModels[MainCategoriesVM::class.java]
                                                    .mainCategories(storeId, Some(categories))
                                        }
                            }

                }
                .subscribe({}, {})

        sub = CompositeDisposable(storeLookupSub, categoriesSub)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored first so actionFromIntent reads the new link. With nothing to handle, the
        // completed fallback does nothing.
        setIntent(intent)
        actionFromIntent(Completable.complete()).subscribe({}, {}).ignore()
    }

    override fun onStart() {
        super.onStart()
        // Starts a Branch session with the launching link and only logs the referring parameters
        // or the error.
        Branch.getInstance().initSession(object : Branch.BranchReferralInitListener {
            override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
                if (error == null) {
                    Log.e("BRANCH SDK", referringParams.toString())
                } else {
                    Log.e("BRANCH SDK", error.message)
                }
            }

        }, intent.data, this)
    }

    // Handed on at once, so the reset lands before any increase that follows.
    fun resetBasket() {
        viewModels[BasketVM::class.java].basket(Basket.empty())
    }

    /**
     * Batches run one at a time (maxConcurrency 1, errors not delayed) from an unbounded buffer,
     * and each batch reads only the current experience. If no address is set, zone selection runs
     * first. If that selection ends without a result, the Maybe is empty and the batch is dropped
     * without editing the basket.
     */
    private fun basketIncreaseFlowableSetup() {
        basketIncreaseProcessor
                .onBackpressureBuffer()
                .flatMapCompletable({ items ->
                    viewModels[UserExperienceVM::class.java].experience().toFlowable(this)
                            .firstElement()
                            .flatMap { xp ->
                                when (xp.addressable) {
                                    is None -> {
                                        Interaction(this).result(ZoneSelectionFragment.newInstance(mode = ZoneSelectionFragment.Mode.FreshUser))
                                                .flatMap {
                                                    // The chosen address is saved into the experience,
                                                    // and defaultIfEmpty makes sure a Unit still comes
                                                    // out so the basket edit goes ahead.
                                                    viewModels[UserExperienceVM::class.java]
                                                            .experience(xp.copy(addressable = Some(it.addressable)))
                                                            .toMaybe<Unit>()
                                                            .defaultIfEmpty(Unit)
                                                }
                                    }
                                    is Some -> Maybe.just(Unit)
                                }
                            }
                            .flatMapCompletable {
                                Completable.fromAction {
                                    // Adds every item to the current basket. For example, items
                                    // [A×2, B×1] give basket + A×2 + B×1. One AddToCart event is
                                    // then raised for each item.
                                    viewModels[BasketVM::class.java]
                                            .edit { items.fold(it) { acc, item -> acc + item } }

                                    items.forEach {
                                        eventBus().raise(Event.AddToCart(it.product, it.count))
                                    }
                                }
                            }
                }, false, 1)
                .subscribe({}, {}).ignore()
    }

    /**
     * Asks, with retries, for the nearest stores to the address. A response without data becomes
     * an empty list.
     */
    fun storeLookup(addressable: Addressable): Single<List<NearestStore>> = NetGuard.RetryInterval(Interaction(this))
            .invoke(request().unsecured().nearestStoresCompat(addressable, false)
                    .flatten())
            .map {
                it.data.toOption().toList().flatMap(NearestStores::closestStoreDistances)
            }

    override fun onFragmentFulfilled(fragment: Fragment) {
        // Pops every entry down to and including the one named after the fragment's class. This
        // relies on entries being named by class name.
        supportFragmentManager.popBackStackImmediate(fragment::class.java.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Clears all view models and removes every fragment, then shows the splash again, which
     * re-runs init.
     */
    fun logout() {
        Util.clearAll(viewModels)
        supportFragmentManager.purge().subscribe {
            showSplash()
        }.ignore()
    }


    override fun onBackPressed() {
        Util.hideKeyboard(this)
        // A failure while popping counts as popped, so an error never starts the exit countdown.
        val popped = try {
            Navigation.popBackStackDeep(supportFragmentManager)
        } catch (e: Throwable) {
            Log.e("popBackStackImmediate", Log.getStackTraceString(e))
            true
        }

        if (!popped) {
            if (doubleBackToExitPressedOnce) {
                finish()
            } else {
                doubleBackToExitPressedOnce = true
                Toast.makeText(this, R.string.general_double_press_back_for_exit, Toast.LENGTH_SHORT).show()

                // After 5000 ms the flag clears, so a later press only shows the toast again.
                exitHandler.postDelayed(exitRunnable, EXIT_TIMEOUT_MILLIS)
            }
        }
    }


    override fun onDestroy() {
        // Removes the pending reset so it cannot run after destruction, and stops the store and
        // category subscriptions.
        exitHandler.removeCallbacks(exitRunnable)
        sub.dispose()
        super.onDestroy()
    }


    fun decreaseBasket(product: Product, count: Int) {
        // Applied to the basket at once rather than queued, so it can take effect before increases
        // that are still waiting.
        viewModels[BasketVM::class.java].edit { it.minus(product, count) }
    }

    fun increaseBasket(product: Product, count: Int) {
        this.increaseBasket(Basket.BasketItem(product, count))
    }

    fun increaseBasket(item: Basket.BasketItem) {
        increaseBasket(listOf(item))
    }

    fun increaseBasket(items: List<Basket.BasketItem>) {
        // Only queues the items. The basket changes later, after the address check in
        // basketIncreaseFlowableSetup.
        basketIncreaseProcessor.onNext(items)
    }


    override fun onCheckoutComplete(order: OrderRegistration, pricing: OrderPricing) {
        // Removes the checkout page and anything above it before opening order tracking for the
        // new order code.
        supportFragmentManager.popBackStackImmediate(CheckoutFragment::class.java.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
        Navigation(this).navigateTo(TraceOrderFragment.newInstance(order.orderCode))
    }

    override fun containerId(): Int = R.id.frameGuestContainer

    // Handles the intent's deep link when it has a host, otherwise falls back to onEmpty
    fun actionFromIntent(onEmpty: Completable): Completable {
        val i = intent ?: return onEmpty
        if (i.data == null) return onEmpty
        // A null host leads to onEmpty. Currying applies onEmpty first, leaving a function that
        // takes the Uri.
        return i.data!!.host.toOption()
                .map { i.data }
                .fold({ onEmpty }, ::actionFromUri.curry()(onEmpty))
    }

    /**
     * An online-payment link always continues with onEmpty after its broadcast. The app's own host
     * rebuilds the main page. Any other host just runs onEmpty.
     */
    private fun actionFromUri(onEmpty: Completable, uri: Uri): Completable {
        return when {
            uri.host == HOST_ONLINE_PAYMENT -> {
                // True only when success equals "true", ignoring case. A missing or different
                // value means failure.
                val paymentSuccessful = uri.getQueryParameter(PARAM_PAYMENT_SUCCESS).toOption().exists { it.equals("true", true) }

                val journalId = uri.getQueryParameter(PARAM_JOURNAL_ID).toOption()

                // Present only when both a delivery code and a numeric order id exist. For
                // example, orderid=42&deliverycode=X gives (X, 42), while orderid=abc gives None.
                val purchaseInfo = Option.applicative().tupled(uri.getQueryParameter(PARAM_DELIVERY_CODE).toOption(), uri.getQueryParameter(PARAM_ORDER_ID).toOption().flatMap { it.toLongOrNull().toOption() }).fix()

                when {
                    // A journal id wins over purchase info when both are in the link.
                    journalId is Some -> Completable.fromAction {
                        CreditChargeGatewayReceiver.sendBroadcast(this) {
                            putExtra("journal_id", journalId.t)
                                    .putExtra("payment_result", paymentSuccessful)
                        }
                    }.andThen(onEmpty)
                    purchaseInfo is Some -> Completable.fromAction {
                        val (deliveryCode, orderId) = purchaseInfo.t
                        PurchaseGatewayReceiver.sendBroadcast(this) {
                            putExtra("order_id", orderId)
                                    .putExtra("delivery_code", deliveryCode)
                                    .putExtra("payment_result", paymentSuccessful)
                        }
                    }.andThen(onEmpty)
                    else -> onEmpty
                }
            }
            // Deferred so the purge and transaction are built only on subscription. All fragments
            // are cleared, then the main page opens with this link.
            uri.host == getString(R.string.host) -> Completable.defer {
                supportFragmentManager.purge().andThen(supportFragmentManager.rxTransaction {
                    replace(containerId(), MainFragment.newInstance(uri.toOption()))
                })
            }
            else -> onEmpty
        }
    }
}
