/*
 * Runs a four-step checkout inside one fragment by keeping a Progress value in a
 * CheckoutProgressVM and swapping child step fragments as that value changes. Each step fragment
 * reports its result through one of the onStepNResolved callbacks, which builds the next Progress
 * and pushes it to the view model. onShoppingPass observes that stream and shows the matching
 * child fragment for each value. When a step fragment opens, it pulls its starting data through
 * initialStep2State, initialStep3State or initialStep4State, which read the current Progress and
 * either rebuild the step's state or fail with TransitionException. Progress starts at Initial in
 * onCreate, and reaching Step4 clears the children, raises a completion event, resets the basket,
 * shows the completion fragment and notifies the parent Handler.
 */
package com.briririx.customer.fragment.page

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption
import com.briririx.customer.R
import com.briririx.customer.activity.MainActivity
import com.briririx.customer.event.Event
import com.briririx.customer.fragment.CheckoutCompleteFragment
import com.briririx.customer.fragment.CheckoutFragmentStep1
import com.briririx.customer.fragment.CheckoutFragmentStep2
import com.briririx.customer.fragment.CheckoutFragmentStep2.AddressType
import com.briririx.customer.fragment.CheckoutFragmentStep2.Named
import com.briririx.customer.fragment.CheckoutFragmentStep3
import com.briririx.customer.fragment.CheckoutFragmentStep4
import com.briririx.customer.model.Addressable
import com.briririx.customer.model.Basket
import com.briririx.customer.model.Progress as LoadingProgress
import com.briririx.customer.model.ShoppingPass
import com.briririx.customer.model.legacy.server_requests.DeliveryTiming
import com.briririx.customer.model.legacy.server_requests.PaymentType
import com.briririx.customer.model.legacy.server_responses.OrderPricing
import com.briririx.customer.model.legacy.server_responses.OrderRegistration
import com.briririx.customer.model.legacy.server_responses.UserInfo
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.util.syntax.parent
import com.briririx.customer.util.syntax.purge
import com.briririx.customer.util.syntax.rxTransaction
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.util.syntax.toMaybe
import com.briririx.customer.viewmodel.BasketVM
import com.briririx.customer.viewmodel.CheckoutProgressVM
import com.briririx.customer.viewmodel.UserExperienceVM
import com.briririx.customer.viewmodel.UserInfoVM
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import java.util.NoSuchElementException

/**
 * Hosts all four step fragments by implementing each step's Handler, so the steps read shared data
 * and report results through the methods below.
 */
class CheckoutFragment : BaseFragment(),
    CheckoutFragmentStep1.Handler,
    CheckoutFragmentStep2.Handler,
    CheckoutFragmentStep3.Handler,
    CheckoutFragmentStep4.Handler {

    companion object {

        fun newInstance(): CheckoutFragment = CheckoutFragment()

        // Fallbacks used when no store is known
        const val IS_ONLINE_PAYMENT_ENABLED_NO_STORE = true
        const val IS_CASH_PAYMENT_ENABLED_NO_STORE = true
        const val IS_CREDIT_PAYMENT_ENABLED_NO_STORE = true
    }

    /**
     * Each value records how far checkout has been resolved, not which screen is shown: StepN
     * means step N has finished and the fragment for step N+1 is displayed, as mapped in
     * onShoppingPass. Every state after Initial carries what the next step needs to start.
     */
    sealed class Progress {
        object Initial : Progress()
        /**
         * Holds the prefilled state for step 2, built in onStep1Resolved.
         */
        data class Step1(val step2State: CheckoutFragmentStep2.State) : Progress()

        /**
         * Set by onStep2Resolved; step3State is the default step 3 state that initialStep3State
         * hands to the step 3 fragment.
         */
        data class Step2(
                val discountCode: Option<String>,
                val pricing: OrderPricing,
                val address: Address,
                val step3State: CheckoutFragmentStep3.State
        ) : Progress()

        /**
         * Set by onStep3Resolved, either fresh from Step2 or as a copy of an earlier Step3; a data
         * class copy runs the constructor again, so step4State below is recomputed from the copied
         * values.
         */
        data class Step3(
                val discountCode: Option<String>,
                val pricing: OrderPricing,
                val address: Address,
                val deliveryTiming: DeliveryTiming,
                val paymentType: PaymentType,
                val credit: Int,
                val note: String,
                val orderId: Long,
        ) : Progress() {

            /**
             * Computed once when the Step3 value is built, and always with acceptSimilarProducts
             * false, as step 3 offers no choice for it.
             */
            val step4State: CheckoutFragmentStep4.Data = CheckoutFragmentStep4.Data(
                    address = address,
                    acceptSimilarProducts = false,
                    orderNote = note,
                    paymentType = paymentType,
                    deliveryType = deliveryTiming,
                    discountCode = discountCode,
                    pricing = pricing,
                    orderId = orderId
            )

        }

        // Final state
        data class Step4(
                val order: OrderRegistration,
                val pricing: OrderPricing
        ) : Progress()

    }

    /**
     * Raised when a Progress value cannot lead to the requested step; for example, going from
     * Step4 toward CheckoutFragmentStep2 gives the message "Invalid transition from Step4 to
     * CheckoutFragmentStep2".
     */
    class TransitionException(
            val from: Progress,
            val to: Class<*>
    ): IllegalStateException("Invalid transition from ${from::class.java.simpleName} to ${to.simpleName}")

    /**
     * Must be implemented by this fragment's parent, because onShoppingPass casts parent() to
     * Handler on completion, and any other parent fails there with ClassCastException.
     */
    interface Handler {

        fun onCheckoutComplete(
            order: OrderRegistration,
            pricing: OrderPricing
        )

    }

    /**
     * Holds the navigation subscription started in onViewCreated; it is disposed in onDestroyView
     * so no child transaction runs after the view is gone.
     */
    private var sub: Disposable = Disposables.empty()
    private var navSub: Disposable = Disposables.empty()
    /**
     * None until onStep3Resolved stores the id from step 3; step fragments read it through
     * orderId().
     */
    private var orderId: Option<Long> = None

    /**
     * Created on first use and scoped to this fragment's own ViewModelStore through
     * ViewModelProviders.of(this).
     */
    private val progressVM: CheckoutProgressVM by lazy {
        ViewModelProviders.of(this).get(CheckoutProgressVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every creation of the fragment starts the flow at Initial, which onShoppingPass maps to
        // the step 1 fragment.
        progressVM.progress(Progress.Initial)
    }

    override fun basket(): Basket =
            viewModels[BasketVM::class.java].latest()

    /**
     * Waits for the first element that comes through the Option-to-Maybe mapping; if the stream
     * completes before one arrives, firstOrError fails the Single with NoSuchElementException.
     */
    override fun userInfo(): Single<UserInfo> =
            viewModels[UserInfoVM::class.java]
                .userInfo()
                .toFlowable(this)
                .flatMapMaybe { it.toMaybe() }
                .firstOrError()

    override fun userName(): String {
        val latest = viewModels[UserInfoVM::class.java].latest()
        val option = when (latest) {
            is None -> None
            is Some -> latest
                .t
                .fullName
                .toOption()
        }

        // Throws NullPointerException when there is no latest user info or its fullName is null,
        // so this may only be called once user info with a name is loaded.
        return option.orNull()!!
    }

    override fun orderId(): Option<Long> = orderId

    /**
     * Likewise throws when the latest experience has no shopping pass; onStep2Resolved calls this,
     * so step 2 must not resolve before a pass exists.
     */
    override fun shoppingPass(): ShoppingPass =
            viewModels[UserExperienceVM::class.java].latest().shoppingPass().orNull()!!

    /**
     * Zips the current Progress with the first user info, so the Single waits for both. Step1
     * returns its stored state unchanged. Step2 and Step3 rebuild the state with known pricing,
     * the user's name and a resolved address; a discountCode of Some(X) becomes Discount(X), while
     * None gives the default Discount(). Initial and Step4 fail with TransitionException.
     */
    override fun initialStep2State(): Single<CheckoutFragmentStep2.State> {

        // Only the first progress value is taken, so later progress changes do not alter a state
        // already handed out.
        val progress = progressVM.progress().toFlowable(this).firstOrError()
        val userInfo = userInfo()

        return Single.zip(
                progress,
                userInfo,
                BiFunction<Progress, UserInfo, Pair<Progress, UserInfo>>(::Pair)
            )
            .flatMap { (progress, userInfo) ->
                when (progress) {
                    is Progress.Initial -> Single.error<CheckoutFragmentStep2.State>(
                            TransitionException(progress, CheckoutFragmentStep2::class.java)
                    )
                    is Progress.Step1 -> Single.just(progress.step2State)

                    is Progress.Step2 -> Single.just(CheckoutFragmentStep2.State(
                            pricing = Some(progress.pricing),
                            discount = progress.discountCode.fold(
                                    { CheckoutFragmentStep2.Discount() },
                                    { CheckoutFragmentStep2.Discount(it) }
                            ),
                            name = userInfo.fullName.toOption().let(Named.Companion::fromOption),
                            addressType = LoadingProgress.Success(AddressType.OfAddress(progress.address))
                    ))

                    is Progress.Step3 -> Single.just(CheckoutFragmentStep2.State(
                            pricing = Some(progress.pricing),
                            discount = progress.discountCode.fold(
                                    { CheckoutFragmentStep2.Discount() },
                                    { CheckoutFragmentStep2.Discount(it) }
                            ),
                            name = userInfo.fullName.toOption().let(Named.Companion::fromOption),
                            addressType = LoadingProgress.Success(AddressType.OfAddress(progress.address))
                    ))

                    is Progress.Step4 -> Single.error<CheckoutFragmentStep2.State>(
                            TransitionException(progress, CheckoutFragmentStep2::class.java)
                    )
                }
            }

    }

    /**
     * Only Step2 and Step3 carry step 3 data. Step3 is mapped back with acceptSimilarProducts false.
     */
    override fun initialStep3State(): Single<CheckoutFragmentStep3.State> =
        progressVM
            .progress().toFlowable(this).firstOrError()
            .flatMap { progress ->
                when (progress) {
                    is Progress.Initial -> Single.error<CheckoutFragmentStep3.State>(
                        TransitionException(progress, CheckoutFragmentStep1::class.java)
                    )
                    is Progress.Step1 -> Single.error<CheckoutFragmentStep3.State>(
                        TransitionException(progress, CheckoutFragmentStep1::class.java)
                    )
                    is Progress.Step2 -> Single.just(progress.step3State)
                    is Progress.Step3 -> Single.just(CheckoutFragmentStep3.State(
                            deliveryTiming = Some(progress.deliveryTiming),
                            paymentType = Some(progress.paymentType),
                            credit = progress.credit,
                            note = progress.note,
                            discountCode = progress.discountCode,
                            addressId = progress.address.addressId,
                            acceptSimilarProducts = false
                    ))
                    is Progress.Step4 -> Single.error<CheckoutFragmentStep3.State>(
                        TransitionException(progress, CheckoutFragmentStep3::class.java)
                    )
                }
            }

    /**
     * Only a Step3 progress can start step 4; its precomputed step4State is returned as is, and
     * every other state fails with TransitionException.
     */
    override fun initialStep4State(): Single<CheckoutFragmentStep4.Data> =
            progressVM
                .progress().toFlowable(this).firstOrError()
                .flatMap { progress ->
                    when (progress) {
                        is Progress.Initial -> Single.error<CheckoutFragmentStep4.Data>(
                            TransitionException(progress, CheckoutFragmentStep1::class.java)
                        )
                        is Progress.Step1 -> Single.error<CheckoutFragmentStep4.Data>(
                            TransitionException(progress, CheckoutFragmentStep4::class.java)
                        )
                        is Progress.Step2 -> Single.error<CheckoutFragmentStep4.Data>(
                            TransitionException(progress, CheckoutFragmentStep4::class.java)
                        )
                        is Progress.Step3 -> Single.just(progress.step4State)
                        is Progress.Step4 -> Single.error<CheckoutFragmentStep4.Data>(
                            TransitionException(progress, CheckoutFragmentStep4::class.java)
                        )
                    }
                }

    /**
     * A null store falls back to the true constant above; otherwise the store's own flag decides,
     * so a store with onlinePaymentEnabled false disables online payment even though the fallback
     * is true.
     */
    override fun isOnlinePaymentEnabled(): Boolean =
        viewModels[UserExperienceVM::class.java]
            .latest()
            .store
            .toOption()
            .fold({ IS_ONLINE_PAYMENT_ENABLED_NO_STORE }, { store ->
                store.onlinePaymentEnabled
            })

    /**
     * Same fallback rule as isOnlinePaymentEnabled, using the store's cashPaymentEnabled flag.
     */
    override fun isCashPaymentEnabled(): Boolean =
        viewModels[UserExperienceVM::class.java]
                .latest()
                .store
                .toOption()
                .fold({ IS_CASH_PAYMENT_ENABLED_NO_STORE }, { store ->
                    store.cashPaymentEnabled
                })

    /**
     * Same rule again for credit, using creditPaymentEnabled.
     */
    override fun isCreditPaymentEnabled(): Boolean =
        viewModels[UserExperienceVM::class.java]
                .latest()
                .store
                .toOption()
                .fold({ IS_CREDIT_PAYMENT_ENABLED_NO_STORE }, { store ->
                    store.creditPaymentEnabled
                })

    /**
     * Reads the view model's current value synchronously rather than the stream, so it only
     * succeeds while Progress is Step2 or Step3; any other state, or no value at all, ends in
     * IllegalStateException.
     */
    override fun resolvedPricing(): OrderPricing {
        return when (val pr = progressVM.progress().value) {
            is Progress.Step2 -> pr.pricing
            is Progress.Step3 -> pr.pricing
            else -> throw IllegalStateException("resolved pricing can't be unresolved upon invokation")
        }
    }

    /**
     * Pushes the final state; onShoppingPass reacts by running the completion sequence.
     */
    override fun onStep4Resolved(
            r: OrderRegistration,
            orderPricing: OrderPricing
    ) {
        progressVM.progress(Progress.Step4(r, orderPricing))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_checkout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the first experience value is used, and the chain switches to the main thread
        // before onShoppingPass so that fragment transactions are started there.
        val shoppingPassSub =
            viewModels[UserExperienceVM::class.java]
                .experience()
                .toFlowable(this)
                .firstElement()
                .flatMap { it.shoppingPass().toMaybe() }
                .observeOn(AndroidSchedulers.mainThread())

        // Errors anywhere in the navigation chain, including failed transactions, are logged with
        // their stack trace and end the subscription, so later progress changes are no longer
        // shown.
        sub = shoppingPassSub
            .flatMapCompletable { onShoppingPass(it) }
            .subscribe({ }, { e -> Log.e(CheckoutFragment::class.java.simpleName, Log.getStackTraceString(e)) })
    }

    /**
     * Clears the child fragments first, then maps each Progress emission to a child fragment
     * transaction. A maxConcurrency of 1 in flatMapCompletable means each transaction completes
     * before the next value is taken, and onBackpressureBuffer keeps values pushed meanwhile; for
     * example, Step1 and Step2 pushed in quick succession show step 2 and then step 3, in that
     * order. With delayErrors false, the first failing transaction stops the stream.
     */
    private fun onShoppingPass(pass: ShoppingPass): Completable {
        // Progress changes are handled one at a time
        return childFragmentManager.purge()
            .andThen(
                progressVM
                    .progress().toFlowable(this).onBackpressureBuffer()
            )
            .flatMapCompletable({ progress ->
                when (progress) {
                    is Progress.Initial -> childFragmentManager.rxTransaction {
                        // Step 1 is placed without a back stack entry; each later step adds an
                        // entry named after its fragment class.
                        replace(
                            R.id.checkoutContent,
                            CheckoutFragmentStep1.newInstance()
                        )
                    }
                    is Progress.Step1 -> childFragmentManager.rxTransaction {
                        // Progress Step1 means step 1 has finished, so the step 2 fragment is
                        // shown; each later branch keeps the same offset of one.
                        replace(
                            R.id.checkoutContent,
                            CheckoutFragmentStep2.newInstance()
                        ).addToBackStack(CheckoutFragmentStep2::class.java.name)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    }
                    is Progress.Step2 -> childFragmentManager.rxTransaction {
                        replace(
                            R.id.checkoutContent,
                            CheckoutFragmentStep3.newInstance()
                        ).addToBackStack(CheckoutFragmentStep3::class.java.name)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    }
                    is Progress.Step3 -> childFragmentManager.rxTransaction {
                        replace(
                            R.id.checkoutContent,
                            CheckoutFragmentStep4.newInstance()
                        ).addToBackStack(CheckoutFragmentStep4::class.java.name)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    }
                    is Progress.Step4 -> {
                        // Step4 drops the step fragments first, then raises CheckoutComplete and
                        // resets the basket, shows the completion fragment, and finally tells the
                        // parent; andThen keeps this order, and a failure at any stage skips every
                        // stage after it.
                        val progressTransaction = childFragmentManager.purge()
                        val completionTransactionAction = Completable.fromAction {
                            // The cast requires the hosting activity to be MainActivity; any other
                            // activity fails here with ClassCastException.
                            eventBus().raise(Event.CheckoutComplete(progress.order, progress.pricing))
                            (activity as MainActivity).resetBasket()
                        }

                        // Only the completion of this call on the new CheckoutCompleteFragment
                        // matters here, as ignoreElement drops any value it emits.
                        val completionFragmentAction = CheckoutCompleteFragment
                                .newInstance(progress.order)
                                .maybe(childFragmentManager, CheckoutCompleteFragment::class.java.name, R.id.checkoutContent)
                                .ignoreElement()

                        val handlerAction = Completable.fromAction {
                            (parent() as Handler).onCheckoutComplete(progress.order, progress.pricing)
                        }

                        progressTransaction
                            .andThen(completionTransactionAction)
                            .andThen(completionFragmentAction)
                            .andThen(handlerAction)
                    }
                }
            }, false, 1)
    }

    /**
     * Disposing before super stops the progress stream, so no child transaction is attempted once
     * the view is torn down.
     */
    override fun onDestroyView() {
        navSub.dispose()
        sub.dispose()
        super.onDestroyView()
    }

    /**
     * A postal addressable prefills step 2 with its address; a location-only one yields a failed
     * load carrying NoSuchElementException, so step 2 starts without a resolved address. Pricing
     * starts as None and the discount as the default.
     */
    override fun onStep1Resolved(userInfo: UserInfo, shoppingPass: ShoppingPass) {
        val addressable = shoppingPass.addressable
        val progress = when (addressable) {
            is Addressable.Postal -> LoadingProgress.Success(AddressType.OfAddress(addressable.address))
            is Addressable.Location -> LoadingProgress.Fail(NoSuchElementException())
        }

        progressVM.progress(
                Progress.Step1(
                        CheckoutFragmentStep2.State(
                                pricing = None,
                                discount = CheckoutFragmentStep2.Discount(),
                                name = userInfo.fullName.toOption().let(Named.Companion::fromOption),
                                addressType = progress
                        )
                )
        )
    }

    /**
     * Builds the default step 3 state from the current shopping pass's store, the chosen discount
     * code and the address id; shoppingPass() throws if no pass is present.
     */
    override fun onStep2Resolved(
            discountCode: Option<String>,
            pricing: OrderPricing,
            address: Address
    ) {
        progressVM.progress(
                Progress.Step2(
                        discountCode,
                        pricing,
                        address,
                        CheckoutFragmentStep3.State.default(
                            store = Some(this.shoppingPass().store),
                            discountCode = discountCode,
                            addressId = address.addressId
                        )
                )
        )
    }

    override fun onStep3Resolved(
            orderId: Long,
            timing: DeliveryTiming,
            payment: PaymentType,
            state: CheckoutFragmentStep3.State
    ) {
        // The id is kept on the fragment for orderId(), and it also goes into a newly built Step3.
        this.orderId = Some(orderId)

        // value!! throws NullPointerException when the view model holds no progress. A Step2
        // becomes a new Step3, and a Step3 is copied with the new timing, payment, credit and note
        // while discount, pricing and address stay. Any other state throws TransitionException.
        val progressStep3 = when (val progress = progressVM.progress().value!!) {
            is Progress.Step2 -> Progress.Step3(
                    discountCode = progress.discountCode,
                    pricing = progress.pricing,
                    address = progress.address,
                    deliveryTiming = timing,
                    paymentType = payment,
                    credit = state.credit,
                    note = state.note,
                    orderId = orderId
                )
            // An existing step 3 keeps its order id
            is Progress.Step3 -> progress.copy(
                    deliveryTiming = timing,
                    paymentType = payment,
                    credit = state.credit,
                    note = state.note
            )
            else -> throw TransitionException(progress, CheckoutFragmentStep3::class.java)
        }

        // Pushing this value makes onShoppingPass open the step 4 fragment, which then reads
        // step4State through initialStep4State.
        progressVM.progress(progressStep3)
    }
}
