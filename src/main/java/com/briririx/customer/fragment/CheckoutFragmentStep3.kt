/*
 * Drives the third checkout screen, where the customer chooses delivery timing, payment, a credit
 * charge and a note. onViewCreated loads app settings, user info and delivery slots and zips them
 * into a TimingBounds and a credit amount. onNetworkDataFetched then either wires the form or
 * shows a toast and backs out when no delivery is possible. Every widget event becomes a
 * State-to-State function, and applying one reassigns state, whose setter re-renders the widgets
 * through onStateChanged. Draft fields remember the last slot, POS choice and gateway for later
 * radio switches, and onNextPressed submits a snapshot of state through OrderSubmitter.
 */
package com.briririx.customer.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.syntax.collections.firstOption
import arrow.syntax.function.paired
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxRadioGroup
import com.jakewharton.rxbinding2.widget.RxTextView
import com.briririx.customer.R
import com.briririx.customer.fragment.page.BaseCheckoutStepHandler
import com.briririx.customer.fragment.page.BaseFragment
import com.briririx.customer.fragment.page.ChargeCreditFragment
import com.briririx.customer.http.NetGuard
import com.briririx.customer.model.Basket
import com.briririx.customer.model.legacy.server_requests.DeliveryTiming
import com.briririx.customer.model.legacy.server_requests.PaymentGateway
import com.briririx.customer.model.legacy.server_requests.PaymentType
import com.briririx.customer.model.legacy.server_requests.RegisterOrderRequest
import com.briririx.customer.model.legacy.server_requests.TimeFrame
import com.briririx.customer.model.legacy.server_responses.OrderPricing
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.NearestStore
import com.briririx.customer.model.response.data.OrderVerification
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Util
import com.briririx.customer.util.io.FiniteEffectProvider
import com.briririx.customer.util.syntax.collapse
import com.briririx.customer.util.syntax.expand
import com.briririx.customer.util.syntax.parent
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import com.briririx.customer.util.view.DateUtils
import com.briririx.customer.view.CustomSupportEditText
import com.briririx.customer.view.CustomTextViewMedium
import com.briririx.customer.view.PriceView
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
import java.util.concurrent.TimeUnit
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

/**
 * The parent must implement Handler, because the code casts parent() to it in several places, and
 * verifyOrder also casts it to CheckoutFragmentStep4.Handler. A parent lacking either interface
 * throws ClassCastException at the first such call.
 */
class CheckoutFragmentStep3 : BaseFragment(), FiniteEffectProvider {

    /**
     * Immutable snapshot of the user's choices. Every change is a copy assigned back to the state
     * property, so that the setter can re-render the form.
     */
    data class State(
        val deliveryTiming: Option<DeliveryTiming>,
        val paymentType: Option<PaymentType>,
        val credit: Int,
        val note: String,
        val discountCode: Option<String>,
        val addressId: Long,
        val acceptSimilarProducts: Boolean
    ) {
        companion object {
            /**
             * Starts with no delivery timing, zero credit and an empty note. Payment is the first
             * enabled method in the order cash, online, credit, or None when there is no store or
             * no method is enabled. For example, a store with cash disabled but online and credit
             * enabled gets Online with SAMAN.
             */
            fun default(store: Option<NearestStore>, discountCode: Option<String>, addressId: Long) = State(
                deliveryTiming = None,
                paymentType = store.flatMap { s ->
                    when {
                        s.cashPaymentEnabled -> Some(PaymentType.Cash(bringPos = true))
                        s.onlinePaymentEnabled -> Some(PaymentType.Online(PaymentGateway.SAMAN))
                        s.creditPaymentEnabled -> Some(PaymentType.Credit)
                        else -> None
                    }
                },
                credit = 0,
                note = "",
                discountCode = discountCode,
                addressId = addressId,
                acceptSimilarProducts = false
            )
        }
    }

    /**
     * The hosting parent supplies the initial State, the resolved pricing used for the credit
     * checks, and the flags that enable each payment radio button.
     */
    interface Handler : BaseCheckoutStepHandler {
        fun onStep3Resolved(
            orderId: Long,
            timing: DeliveryTiming,
            payment: PaymentType,
            state: State
        )

        fun initialStep3State(): Single<State>
        fun resolvedPricing(): OrderPricing
        fun isOnlinePaymentEnabled(): Boolean
        fun isCashPaymentEnabled(): Boolean
        fun isCreditPaymentEnabled(): Boolean
    }

    /**
     * Every assignment runs onStateChanged, even one with an equal value, so the widgets always
     * mirror the latest State. Before the network data arrives, the callback does nothing.
     */
    internal var state: State = State.default(None, None, 0L)
        set(value) {
            field = value
            onStateChanged.invoke(value)
        }
    /**
     * Replaced in onNetworkDataFetched with a renderer bound to the fetched TimingBounds. Until
     * then, state changes have no visible effect.
     */
    private var onStateChanged: (State) -> Unit = {}

    /**
     * Set by the renderer whenever a Scheduled delivery is shown. deliveryTimingFromId reuses it
     * when the user switches back to custom time, so the earlier slot comes back instead of the
     * fastest one.
     */
    private var scheduledDraft: Option<DeliveryTiming.Scheduled> = None
    /**
     * Set by the renderer from a Cash state. paymentTypeFromId falls back to true when no Cash
     * state has been seen.
     */
    private var bringPosDraft: Option<Boolean> = None
    /**
     * Set by the renderer from an Online state. paymentTypeFromId falls back to SAMAN when no
     * Online state has been seen.
     */
    private var paymentGatewayDraft: Option<PaymentGateway> = None

    /**
     * Each pipeline is held so that onDestroyView can dispose it. nextStepSub is also disposed
     * before it is replaced.
     */
    private var nextStepSub: Disposable = Disposables.empty()
    private var requestSub: Disposable = Disposables.empty()
    /**
     * Replaced in setUpStreams by a CompositeDisposable holding the whole state pipeline.
     */
    private var reactiveSubs: Disposable = CompositeDisposable()

    /**
     * Delivery availability for today, tomorrow and the day after, computed once from the API's
     * ASAP flag, the captured current time, the slots offered per date and the ASAP window bounds.
     */
    data class TimingBounds(
        private val isAsapEligibleFromAPI: Boolean,
        private val now: LocalDateTime,
        private val availableTimings: List<Pair<LocalDate, List<TimeFrame>>>,
        private val minTime: LocalTime,
        private val maxTime: LocalTime
    ) {
        private val nowTime: LocalTime = now.toLocalTime()
        // ASAP needs the API flag and a current time strictly inside the minTime to maxTime
        // window. With a window of 09:00 to 21:00, exactly 09:00 is not eligible but 09:01 is.
        private val isAsapEligible =
            isAsapEligibleFromAPI && minTime.isBefore(nowTime) && maxTime.isAfter(nowTime)

        // The dates come from the captured now rather than the clock, so they stay fixed for the
        // life of this instance.
        val today: LocalDate = now.toLocalDate()
        val tomorrow: LocalDate = today.plusDays(1L)
        val dayAfterTomorrow: LocalDate = tomorrow.plusDays(1L)

        // Links each date radio to that date's entry in availableTimings, or to None when nothing
        // was offered for it. The list order (today, tomorrow, day after tomorrow) decides what
        // counts as fastest, and later dates are never shown.
        val dateMappings: List<Pair<Int, Option<Pair<LocalDate, List<TimeFrame>>>>> = listOf(
            R.id.rbDeliverToday to availableTimings.firstOption { it.first == today },
            R.id.rbDeliverTomorrow to availableTimings.firstOption { it.first == tomorrow },
            R.id.rbDeliverDayAfterTomorrow to
                availableTimings.firstOption { it.first == dayAfterTomorrow }
        )

        fun isAsapEligible() = isAsapEligible

        // Prefers ASAP today. Otherwise it returns the earliest scheduled slot, or None when there
        // is no slot at all, which onNetworkDataFetched treats as ordering being unavailable.
        fun fastestDelivery(): Option<DeliveryTiming> =
            if (isAsapEligible) Some(DeliveryTiming.TodayAsap) else fastestScheduledDelivery()

        // Returns the first time frame on the date behind a date radio id. first throws
        // NoSuchElementException for an id outside dateMappings. A date with no entry, or with an
        // empty frame list, gives None.
        fun deliveryIdToFastestSchedule(@IdRes deliveryId: Int): Option<DeliveryTiming.Scheduled> {
            return dateMappings
                .first { (id, _) -> id == deliveryId }
                .second
                .flatMap { (date, frames) ->
                    frames.firstOption().map { timeFrame -> DeliveryTiming.Scheduled(date, timeFrame) }
                }
        }

        // Takes the first date, in mapping order, that has an entry and returns its first frame.
        // If that date's frame list is empty, it returns None without trying later dates.
        fun fastestScheduledDelivery(): Option<DeliveryTiming.Scheduled> {
            return dateMappings.firstOption { (_, timings) -> timings.isDefined() }
                .flatMap { it.second }
                .flatMap { (date, timeFrames) ->
                    timeFrames.firstOption().map { timeFrame ->
                        DeliveryTiming.Scheduled(date, timeFrame)
                    }
                }
        }

        // first throws NoSuchElementException when no mapped day has that date. Otherwise the
        // matched entry is always defined, so orNull()!! succeeds.
        fun availableTimeframes(date: LocalDate): List<TimeFrame> =
            dateMappings.first { (_, e) -> e.exists { (d, _) -> d == date } }
                .second
                .orNull()!!
                .second
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_register_order_step_2, container, false)

    /**
     * Maybe.zip emits only when all three sources produce a value. If any source completes empty,
     * the form is never wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val facade = request()
        // Cached settings are used when present, otherwise they are fetched and cached
        val appSettings = retryInteract(
            Maybe.defer { Util.cachedAppSettings() }
                .switchIfEmpty(
                    facade
                        .unsecured()
                        .appSettings()
                        .flatMap { it.toastedFailure(context!!).toSingle() }
                        .map(SettingsExtractor)
                        .doOnSuccess { Util.cacheAppSettings(it) }
                )
                .toMaybe()
        )
        // The user's credit feeds State.credit.
        val userInfo = retryInteract(
            facade
                .securedUnsafe()
                .userInfo()
                .flatMap { it.toastedFailure(context!!).toSingle() }
                .map(CheckoutUserInfoMapper)
                .toMaybe()
        )
        // Slots are requested for the store on the parent's shopping pass, so the parent must
        // already implement Handler at this point.
        val deliverySlots = retryInteract(
            facade
                .securedUnsafe()
                .timedDeliverySlots(Some((parent() as Handler).shoppingPass().store.storeId))
                .flatMap { it.toastedFailure(context!!).toSingle() }
                .map(SlotsExtractor)
                .toMaybe()
        )
        // TimingBoundsFactory combines the three results into the TimingBounds and credit pair
        // that onNetworkDataFetched receives.
        val maybe =
            Maybe.zip(appSettings, userInfo, deliverySlots, TimingBoundsFactory)
        // Errors are only logged, and an empty completion does nothing, so a failed fetch leaves
        // the form unbound.
        requestSub = effect().maybe(maybe).subscribe(
            this::onNetworkDataFetched.paired(),
            { Log.e("CheckoutFragmentStep3", Log.getStackTraceString(it)) },
            {}
        )
    }

    /**
     * Decides whether ordering is possible. With a fastest delivery, it installs the renderer,
     * wires the streams and enables Next handling. With none, it shows a toast and leaves the
     * screen.
     */
    private fun onNetworkDataFetched(
        timings: TimingBounds,
        currentCredit: Int
    ) {
        // Disposing first means that a repeated arrival of network data cannot leave two Next
        // pipelines running.
        nextStepSub.dispose()
        nextStepSub =
            Single
                .fromCallable {
                    when (timings.fastestDelivery()) {
                        is Some -> {
                            // This must run before setUpStreams, whose first state assignment
                            // relies on this renderer to draw the initial form.
                            onStateChanged = onStateChanged(timings)
                            setUpStreams(timings, currentCredit)
                            true
                        }
                        is None -> {
                            Toast.makeText(context, R.string.order_registration_unavailable, Toast.LENGTH_LONG).show()
                            // The false result makes the following step press back on the
                            // activity.
                            false
                        }
                    }
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { available ->
                    // Once available, Next clicks verify the order until the view goes.
                    if (available) EnabledCompletable(this).apply(available)
                    else Completable.fromAction { activity?.onBackPressed() }
                }
                .subscribe({}, {})
    }

    /**
     * Turns each input widget into a Flowable of State mutations, merges them, and applies each
     * one to the latest state on the main thread. The radio and checkbox streams skip their
     * initial value, so wiring them does not overwrite the loaded state.
     */
    private fun setUpStreams(
        timings: TimingBounds,
        currentCredit: Int
    ) {
        // Choosing ASAP gives TodayAsap. Any other id resolves to the remembered scheduledDraft or
        // to the fastest slot.
        val timingTypeStream = RxRadioGroup.checkedChanges(requireView().findViewById(R.id.rgDeliveryTimeType))
            .skipInitialValue()
            .toFlowable(BackpressureStrategy.LATEST)
            .observeOn(AndroidSchedulers.mainThread(), false, 1)
            .map { deliveryTimingFromId(timings, it) }
            .map { timing -> { s: State -> s.copy(deliveryTiming = timing) } }

        // Consecutive equal payment types are dropped, so a re-emitted radio id causes no
        // redundant assignment and re-render.
        val paymentTypeStream = RxRadioGroup.checkedChanges(requireView().findViewById(R.id.rgPaymentType))
            .skipInitialValue()
            .toFlowable(BackpressureStrategy.LATEST)
            .observeOn(AndroidSchedulers.mainThread(), false, 1)
            .map { paymentTypeFromId(it) }
            .distinctUntilChanged()
            .map { type -> { s: State -> s.copy(paymentType = Some(type)) } }

        // Picking a date resets the delivery to that date's first frame, or to None when the date
        // offers no frames.
        val paymentDateStream = RxRadioGroup.checkedChanges(requireView().findViewById(R.id.rgDeliveryDate))
            .skipInitialValue()
            .toFlowable(BackpressureStrategy.LATEST)
            .observeOn(AndroidSchedulers.mainThread(), false, 1)
            .map(timings::deliveryIdToFastestSchedule)
            .map { timing -> { s: State -> s.copy(deliveryTiming = timing) } }

        // Toggling the box always switches payment to Cash with that flag, whatever the current
        // payment type is.
        val posStream = RxCompoundButton.checkedChanges(requireView().findViewById<AppCompatCheckBox>(R.id.checkboxPOS))
            .skipInitialValue()
            .toFlowable(BackpressureStrategy.LATEST)
            .observeOn(AndroidSchedulers.mainThread(), false, 1)
            .map { checked -> { s: State -> s.copy(paymentType = Some(PaymentType.Cash(bringPos = checked))) } }

        // Clicks on the six frame views map to their TimeFrame. The mutation applies only when the
        // current delivery is Scheduled on a date that offers that frame; otherwise the state is
        // returned unchanged.
        val proposedTimeFrameStream =
            Observable
                .merge(
                    TIMEFRAME_BINDINGS.map { (id, frame) ->
                        RxView.clicks(activity!!.findViewById<View>(id)).map { frame }
                    }
                )
                .toFlowable(BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.mainThread(), false, 1)
                .map { frame ->
                    { s: State ->
                        proposedTimeFrameForSchedule(timings, frame, s.deliveryTiming)
                            .fold({ s }, { scheduled -> s.copy(deliveryTiming = Some(scheduled)) })
                    }
                }

        // DROP backpressure together with a concurrency limit of one means taps are ignored while
        // a charge screen is open.
        val changeCreditStream =
            RxView.clicks(requireView().findViewById<View>(R.id.rlIncreaseCredit))
                .toFlowable(BackpressureStrategy.DROP)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapSingle(
                    {
                        // Requests the shortfall, floored at zero. Payable 50000 with credit 30000
                        // requests 20000, while credit 60000 requests 0, which chargeCreditSingle
                        // sends as no preset amount. An empty result keeps the state, and a result
                        // replaces credit with its total.
                        chargeCreditSingle(
                            Math.max(
                                (parent() as Handler)
                                    .resolvedPricing()
                                    .payableAmount - state.credit,
                                0L
                            ).toInt()
                        )
                    },
                    false,
                    1
                )
                .map { result ->
                    { s: State -> result.fold({ s }, { s.copy(credit = it.total) }) }
                }

        // Edits wait KEYSTROKE_DEBOUNCE_MILLIS after the last keystroke. Text equal to the current
        // note is filtered out, so the renderer's setText does not come back as another mutation.
        val noteStream =
            RxTextView
                .afterTextChangeEvents(requireView().findViewById<CustomSupportEditText>(R.id.editNote))
                .toFlowable(BackpressureStrategy.LATEST)
                .debounce(KEYSTROKE_DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread(), false, 1)
                .map { it.editable()?.toString().orEmpty() }
                .filter { it != state.note }
                .map { note -> { s: State -> s.copy(note = note) } }

        // The order matters: the form is prepared, then the parent's initial state is applied, and
        // only then are the widget streams subscribed, so no mutation acts on the default
        // placeholder state. onBackpressureBuffer keeps every mutation when they arrive faster
        // than they are applied.
        reactiveSubs = CompositeDisposable(
            Completable
                .fromAction {
                    Util.hideKeyboard(activity)
                    updateUiContentAndIntractability(timings)
                }.subscribeOn(AndroidSchedulers.mainThread())
                .andThen((parent() as Handler).initialStep3State())
                .flatMapCompletable { initialData ->
                    Completable.fromAction {
                        // Keeps a delivery timing the initial state already holds, otherwise takes
                        // the fastest available. Credit always comes from the fetched value.
                        state = initialData.copy(
                            deliveryTiming =
                                if (initialData.deliveryTiming.isDefined()) initialData.deliveryTiming
                                else timings.fastestDelivery(),
                            credit = currentCredit
                        )
                    }
                }
                .andThen(
                    Flowable.merge(
                        listOf(
                            timingTypeStream,
                            paymentTypeStream,
                            paymentDateStream,
                            posStream,
                            proposedTimeFrameStream,
                            changeCreditStream,
                            noteStream
                        )
                    ).onBackpressureBuffer()
                )
                .subscribe({ mutation ->
                    state = mutation(state)
                }, {})
        )
    }

    /**
     * Snapshots state once, so later changes do not affect this submission. If timing or payment
     * is missing, it just hides the keyboard and completes.
     */
    internal fun onNextPressed(): Completable {
        val initialData = state
        val completable = if (initialData.deliveryTiming is Some && initialData.paymentType is Some) {
            (when (initialData.paymentType.t) {
                is PaymentType.Credit -> {
                    // Credit payment continues only when the credit covers the payable amount.
                    // With credit 40000 against 45000, ShowInsufficientCredit runs and the Maybe
                    // completes empty, so OrderSubmitter is never called.
                    val pricing = (parent() as Handler).resolvedPricing()
                    if (initialData.credit >= pricing.payableAmount) {
                        Maybe.just(1L)
                    } else {
                        Completable.fromAction(
                            ShowInsufficientCredit(initialData, this)
                        ).toMaybe<Long>()
                    }
                }
                else -> Maybe.just(1L)
            })
                // A failed verification is toasted and completes, so Next can be pressed again.
                .flatMapCompletable(OrderSubmitter(initialData, this))
        } else {
            Completable.complete()
        }
        return Completable.fromAction { Util.hideKeyboard(activity) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .andThen(completable)
    }

    /**
     * Builds an order request from the basket, the given timing, payment and discount code, and
     * the note, address and similar-products flag in s. It passes the request to VerifyOrderMapper
     * over the secured facade and returns the unwrapped verification data.
     */
    internal fun verifyOrder(
        basket: Basket,
        discountCode: Option<String>,
        deliveryTiming: DeliveryTiming,
        paymentType: PaymentType,
        s: State
    ): Single<GenericResponse.Data<OrderVerification>> {
        // Each basket line sends its product id, final unit price and count.
        val products = basket.items.map {
            RegisterOrderRequest.RegisterOrderProduct(it.product.productId, it.product.finalUnitPrice, it.count)
        }
        val algebraic = RegisterOrderRequest.Algebraic(
            addressId = s.addressId,
            storeId = (parent() as CheckoutFragmentStep4.Handler).shoppingPass().store.storeId,
            products = products,
            acceptSimilarProducts = s.acceptSimilarProducts,
            orderNote = s.note,
            paymentType = paymentType,
            appVersion = Util.getAppVersion(),
            deliveryTiming = deliveryTiming,
            discountCode = discountCode
        )
        val single = request()
            .secured()
            .flatMap(VerifyOrderMapper(algebraic, this, s, paymentType, deliveryTiming, discountCode))
        // The effect-wrapped call is passed through NetGuard.Require, and each response goes
        // through toastedFailure before UnwrapSuccessValue.
        return NetGuard.Require(Interaction(this)).invoke(
            effect().single(single)
                .flatMap {
                    it.toastedFailure(context!!).toSingle()
                        .map(UnwrapSuccessValue)
                }
        )
    }

    /**
     * Presets an amount only when it is positive. When the interaction completes without a result,
     * the Single emits None instead of failing.
     */
    private fun chargeCreditSingle(requestedAmount: Int): Single<Option<ChargeCreditFragment.CreditChargeResult>> =
        Interaction(this)
            .result(ChargeCreditFragment.newInstance(Some(requestedAmount).filter { it > 0 }))
            .map<Option<ChargeCreditFragment.CreditChargeResult>> { Some(it) }
            .toSingle(None)

    /**
     * All three pipelines are disposed first, because their callbacks call requireView, which
     * throws once the view is gone.
     */
    override fun onDestroyView() {
        nextStepSub.dispose()
        requestSub.dispose()
        reactiveSubs.dispose()
        super.onDestroyView()
    }

    /**
     * Any other id, including the -1 a RadioGroup reports when cleared, maps to Credit. The drafts
     * restore the last POS choice and gateway.
     */
    fun paymentTypeFromId(@IdRes radioId: Int): PaymentType =
        when (radioId) {
            R.id.rbtnPayInPlace -> PaymentType.Cash(bringPos = bringPosDraft.getOrElse { true })
            R.id.rbtnPayOnline -> PaymentType.Online(paymentGatewayDraft.getOrElse { PaymentGateway.SAMAN })
            else -> PaymentType.Credit
        }

    /**
     * The six frame views sit 60 degrees apart, from 0 to 300; for example, tvDeliver13To15 turns
     * the clock to 120. Any other id throws.
     */
    private fun rotateClock(@IdRes timeFrame: Int) {
        val angle = when (timeFrame) {
            R.id.tvDeliver9To11 -> 0F
            R.id.tvDeliver11To13 -> 60F
            R.id.tvDeliver13To15 -> 120F
            R.id.tvDeliver15To17 -> 180F
            R.id.tvDeliver17To19 -> 240F
            R.id.tvDeliver19To21 -> 300F
            else -> throw RuntimeException("Invalid time frame id")
        }

        requireView().findViewById<View>(R.id.imgDeliveryTime).animate().rotation(angle).setInterpolator(
            FastOutSlowInInterpolator()
        ).start()
    }

    /**
     * Labels the three date radios and enables each option only when it is usable: ASAP by
     * eligibility, custom time when any scheduled slot exists, each date when it has an entry, and
     * payments by the parent's flags. The POS box follows cash.
     */
    private fun updateUiContentAndIntractability(timings: TimingBounds) {
        requireView().findViewById<AppCompatRadioButton>(R.id.rbDeliverToday).text =
            DateUtils.toPersianReadable(context!!, timings.today) + " - " + getString(R.string.register_order_today)
        requireView().findViewById<AppCompatRadioButton>(R.id.rbDeliverTomorrow).text =
            DateUtils.toPersianReadable(context!!, timings.tomorrow)
        requireView().findViewById<AppCompatRadioButton>(R.id.rbDeliverDayAfterTomorrow).text =
            DateUtils.toPersianReadable(context!!, timings.dayAfterTomorrow)

        requireView().findViewById<AppCompatRadioButton>(R.id.rbtnDefTime).isEnabled = timings.isAsapEligible()
        requireView().findViewById<AppCompatRadioButton>(R.id.rbtnCustomTime).isEnabled =
            timings.fastestScheduledDelivery().isDefined()

        listOf(
            requireView().findViewById<AppCompatRadioButton>(R.id.rbDeliverToday),
            requireView().findViewById(R.id.rbDeliverTomorrow),
            requireView().findViewById(R.id.rbDeliverDayAfterTomorrow)
        ).forEach { radio -> radio.isEnabled = timings.dateMappings.any { (id, frames) -> id == radio.id && frames.isDefined() } }

        requireView().findViewById<AppCompatRadioButton>(R.id.rbtnPayOnline).isEnabled = (parent() as Handler).isOnlinePaymentEnabled()
        val cashPaymentEnabled = (parent() as Handler).isCashPaymentEnabled()
        requireView().findViewById<AppCompatRadioButton>(R.id.rbtnPayInPlace).isEnabled = cashPaymentEnabled
        requireView().findViewById<AppCompatCheckBox>(R.id.checkboxPOS).isEnabled = cashPaymentEnabled
        requireView().findViewById<AppCompatRadioButton>(R.id.rbtPayViaCredit).isEnabled = (parent() as Handler).isCreditPaymentEnabled()
    }

    /**
     * Builds the renderer installed as onStateChanged, which pushes a State into the widgets after
     * each assignment. Besides drawing, it records scheduledDraft, bringPosDraft and
     * paymentGatewayDraft for later radio switches.
     */
    fun onStateChanged(bounds: TimingBounds): (State) -> Unit =
        { value: State ->
            value.deliveryTiming.orNull()?.let {
                when (it) {
                    is DeliveryTiming.TodayAsap -> {
                        // ASAP hides the time-frame panel and checks the default-time radio.
                        requireView().findViewById<ConstraintLayout>(R.id.clDeliveryTime).collapse()
                        requireView().findViewById<RadioGroup>(R.id.rgDeliveryTimeType).check(
                            R.id.rbtnDefTime
                        )
                    }
                    is DeliveryTiming.Scheduled -> {
                        scheduledDraft = Some(it)
                        requireView().findViewById<ConstraintLayout>(R.id.clDeliveryTime).expand()
                        requireView().findViewById<RadioGroup>(R.id.rgDeliveryTimeType).check(
                            R.id.rbtnCustomTime
                        )
                        // Any date other than today or tomorrow is shown as the day after
                        // tomorrow.
                        requireView().findViewById<RadioGroup>(R.id.rgDeliveryDate).check(
                            when (it.date) {
                                bounds.today -> R.id.rbDeliverToday
                                bounds.tomorrow -> R.id.rbDeliverTomorrow
                                else -> R.id.rbDeliverDayAfterTomorrow
                            }
                        )
                        // Enables only the frames offered on the chosen date before the clock and
                        // selection are updated.
                        updateDeliveryTimeFrameOptions(bounds, it.date)

                        // Splits the bindings into the one matching the chosen frame and the rest.
                        // Indexing [0] throws when that frame is not in TIMEFRAME_BINDINGS.
                        val (clockedBinding, restBindings) =
                            TIMEFRAME_BINDINGS.entries.partition { (_, timeFrame) -> timeFrame == it.timeFrame }
                        val id = clockedBinding[0].key
                        rotateClock(id)
                        // Only the chosen frame view stays selected, and every other frame view is
                        // deselected.
                        activity!!.findViewById<View>(id).isSelected = true
                        restBindings.forEach { (restId, _) ->
                            activity!!.findViewById<View>(restId).isSelected = false
                        }
                    }
                }
            }
            when (val paymentType = value.paymentType) {
                is None -> {
                    // With no payment chosen, every payment panel collapses and every payment
                    // radio is unchecked.
                    requireView().findViewById<View>(R.id.checkboxPOS).collapse()
                    requireView().findViewById<AppCompatRadioButton>(R.id.rbtnPayInPlace).isChecked = false
                    requireView().findViewById<LinearLayout>(R.id.rlSamanPayment).collapse()
                    requireView().findViewById<AppCompatRadioButton>(R.id.rbtnPayOnline).isChecked = false
                    requireView().findViewById<LinearLayout>(R.id.llPayViaCredit).collapse()
                    requireView().findViewById<AppCompatRadioButton>(R.id.rbtPayViaCredit).isChecked = false
                }
                is Some -> paymentType.t.let {
                    when (it) {
                        is PaymentType.Cash -> {
                            // Exactly one payment radio is checked and only its panel expands;
                            // this Cash branch also remembers the POS flag.
                            bringPosDraft = Some(it.bringPos)
                            requireView().findViewById<View>(R.id.checkboxPOS).expand()
                            requireView().findViewById<AppCompatRadioButton>(R.id.rbtnPayInPlace).isChecked = true
                            requireView().findViewById<LinearLayout>(R.id.rlSamanPayment).collapse()
                            requireView().findViewById<AppCompatRadioButton>(R.id.rbtnPayOnline).isChecked = false
                            requireView().findViewById<LinearLayout>(R.id.llPayViaCredit).collapse()
                            requireView().findViewById<AppCompatRadioButton>(R.id.rbtPayViaCredit).isChecked = false
                        }
                        is PaymentType.Online -> {
                            // Remembers the gateway so that reselecting online payment restores
                            // it.
                            paymentGatewayDraft = Some(it.paymentGateway)
                            requireView().findViewById<View>(R.id.checkboxPOS).collapse()
                            requireView().findViewById<AppCompatRadioButton>(R.id.rbtnPayInPlace).isChecked = false
                            requireView().findViewById<LinearLayout>(R.id.rlSamanPayment).expand()
                            requireView().findViewById<AppCompatRadioButton>(R.id.rbtnPayOnline).isChecked = true
                            requireView().findViewById<LinearLayout>(R.id.llPayViaCredit).collapse()
                            requireView().findViewById<AppCompatRadioButton>(R.id.rbtPayViaCredit).isChecked = false
                        }
                        is PaymentType.Credit -> {
                            requireView().findViewById<View>(R.id.checkboxPOS).collapse()
                            requireView().findViewById<AppCompatRadioButton>(R.id.rbtnPayInPlace).isChecked = false
                            requireView().findViewById<LinearLayout>(R.id.rlSamanPayment).collapse()
                            requireView().findViewById<AppCompatRadioButton>(R.id.rbtnPayOnline).isChecked = false
                            requireView().findViewById<LinearLayout>(R.id.llPayViaCredit).expand()
                            requireView().findViewById<AppCompatRadioButton>(R.id.rbtPayViaCredit).isChecked = true
                        }
                    }
                }
            }

            requireView().findViewById<CustomTextViewMedium>(R.id.tvCreditAmount).text =
                getString(R.string.register_order_remaining_credit).format(PriceView.formattedPrice(context!!, value.credit.toDouble(), true))

            requireView().findViewById<CustomSupportEditText>(R.id.editNote).apply {
                // Resetting the text moves the cursor, so it is placed at the end of the note to
                // keep typing appending.
                setText(value.note)
                setSelection(value.note.length)
            }
        }

    /**
     * Any id other than rbtnDefTime counts as custom time, preferring the remembered
     * scheduledDraft over the fastest slot.
     */
    private fun deliveryTimingFromId(timings: TimingBounds, deliveryTypeId: Int): Option<DeliveryTiming> =
        when (deliveryTypeId) {
            R.id.rbtnDefTime -> Some(DeliveryTiming.TodayAsap)
            else ->
                if (scheduledDraft.isDefined()) scheduledDraft
                else timings.fastestScheduledDelivery()
        }

    /**
     * Enables only the frame views offered on the given date and dims the others to
     * DISABLED_ALPHA. A date with no mapping disables all six.
     */
    private fun updateDeliveryTimeFrameOptions(timings: TimingBounds, date: LocalDate) {
        val availableTimeFrames =
            timings.dateMappings
                .firstOption { (_, scheduleOption) ->
                    scheduleOption.exists { (scheduleDate, _) -> scheduleDate == date }
                }
                .toList()
                .flatMap { (_, list) -> list.toList().flatMap { (_, timeFrames) -> timeFrames } }

        TIMEFRAME_BINDINGS.forEach { (viewId, timeFrame) ->
            activity!!.findViewById<View>(viewId).also { view ->
                if (timeFrame in availableTimeFrames) {
                    view.isEnabled = true
                    view.alpha = 1F
                } else {
                    view.isEnabled = false
                    view.alpha = DISABLED_ALPHA
                }
            }
        }
    }

    /**
     * Moves a Scheduled delivery to the requested frame on the same date when that date offers it.
     * For example, Scheduled(tomorrow, S9T11) with S13T15 offered tomorrow becomes
     * Scheduled(tomorrow, S13T15). ASAP, None or a frame that is not offered gives None.
     */
    internal fun proposedTimeFrameForSchedule(
        timings: TimingBounds,
        requestedTime: TimeFrame,
        desiredSchedule: Option<DeliveryTiming>
    ): Option<DeliveryTiming.Scheduled> =
        desiredSchedule
            .flatMap {
                when (it) {
                    is DeliveryTiming.Scheduled ->
                        timings.availableTimeframes(it.date)
                            .firstOption { timeFrame -> timeFrame == requestedTime }
                            .map { which ->
                                it.copy(timeFrame = which)
                            }
                    else -> None
                }
            }

    companion object {
        fun newInstance() = CheckoutFragmentStep3().apply { arguments = Bundle() }

        /**
         * How long typing must pause before a note edit becomes a state change.
         */
        const val KEYSTROKE_DEBOUNCE_MILLIS = 700L
        /**
         * Alpha for frame views that are not offered on the selected date.
         */
        private const val DISABLED_ALPHA = 0.5F
        /**
         * Links each frame view to its TimeFrame. It is used for the click streams, the enabling
         * and the selection, and its ids are the ones rotateClock accepts.
         */
        private val TIMEFRAME_BINDINGS = mapOf(
            R.id.tvDeliver9To11 to TimeFrame.S9T11,
            R.id.tvDeliver11To13 to TimeFrame.S11T13,
            R.id.tvDeliver13To15 to TimeFrame.S13T15,
            R.id.tvDeliver15To17 to TimeFrame.S15T17,
            R.id.tvDeliver17To19 to TimeFrame.S17T19,
            R.id.tvDeliver19To21 to TimeFrame.S19T21
        )
    }
}
