/*
 * Runs the second checkout step, where the user gives a receiver name, an optional discount code
 * and a delivery address, and sees the order pricing. All screen data lives in one immutable
 * State; every stream builds the next copy from the current `state` field, and `setState` stores
 * it and re-renders it through `onState`. The parent's initial state and a first pricing fetch run
 * before the user-input streams are subscribed. `onState` binds the next button to `onNextStep`,
 * which registers the name, confirms a pending discount and saves a form address, then hands the
 * result to the parent Handler.
 */
package com.briririx.customer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.syntax.function.curried

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import com.briririx.customer.R
import com.briririx.customer.fragment.component.AddressFormFragment
import com.briririx.customer.fragment.page.BaseCheckoutStepHandler
import com.briririx.customer.fragment.page.BaseFragment
import com.briririx.customer.http.NetGuard
import com.briririx.customer.model.Addressable
import com.briririx.customer.model.Progress
import com.briririx.customer.model.legacy.server_responses.AddedAddress
import com.briririx.customer.model.legacy.server_responses.OrderPricing
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Util
import com.briririx.customer.util.io.FiniteEffectProvider
import com.briririx.customer.util.syntax.collapse
import com.briririx.customer.util.syntax.expand
import com.briririx.customer.util.syntax.materializedProgress
import com.briririx.customer.util.syntax.parent
import com.briririx.customer.util.syntax.purge
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import com.briririx.customer.viewmodel.BasketVM
import com.briririx.customer.viewmodel.UserExperienceVM
import com.briririx.customer.viewmodel.UserInfoVM

import io.branch.referral.util.BranchEvent
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_register_order_step_1.*

import java.util.Locale
import java.util.concurrent.TimeUnit

class CheckoutFragmentStep2 : BaseFragment(), FiniteEffectProvider {

    /**
     * A discount has a code and a status. Changing the status keeps the code, so unchecking and
     * then rechecking the box brings back the text that was typed.
     */
    data class Discount(
            val state: State,
            val code: String) {

        /**
         * The default discount has an empty code and no discount selected; `State()` uses it.
         */
        constructor() : this(
                state = State.None, code = ""
        )

        /**
         * Marks a code Valid directly, without any pricing check.
         */
        constructor(code: String) : this(
                state = State.Valid, code = code
        )

        /**
         * None means the checkbox is off. Editing means the box is checked but the server has not
         * confirmed the code. Valid is set by `orderPricingFlowable` when the returned
         * discountCodeAmount is above zero.
         */
        sealed class State {
            object None : State()
            object Editing : State()
            object Valid : State()
        }


        /**
         * Only a confirmed code reaches `onStep2Resolved`, so an Editing code yields None here.
         */
        fun validCode(): Option<String> = when (state) {
            State.None -> None
            State.Editing -> None
            State.Valid -> Some(code)
        }

        /**
         * This is the code sent to the pricing request. For example, Editing with "" gives None,
         * and None with "ABC" also gives None, so pricing is requested without a code in both
         * cases.
         */
        fun submittableCode(): Option<String> = Some(code).filter { it.isNotBlank() && state !== State.None }
    }

    /**
     * Editable means the user can still type the name. Final holds a name the server has already
     * registered (see `onNextStep`) or one that was given up front.
     */
    sealed class Named {
        @Suppress("unused")
        data class Editable(val n: Option<String>) : Named()
        data class Final(val n: String) : Named()

        companion object {
            /**
             * A blank or absent value becomes an empty Editable and anything else becomes Final.
             * For example, Some(" ") gives Editable(None).
             */
            @JvmStatic
            fun fromOption(o: Option<String>): Named = when (val filtered = o.filter(String::isNotBlank)) {
                is None -> Editable(None)
                is Some -> Final(filtered.t)
            }
        }

        /**
         * Final yields its name as it is, while Editable yields only non-blank text.
         */
        fun submittable(): Option<String> = when (this) {
            is Final -> Some(n)
            is Editable -> n.filter(String::isNotBlank)
        }
    }

    /**
     * Holds everything the screen renders. It is never mutated; every change is a `copy` that goes
     * through `setState`.
     */
    data class State(
            val pricing: Option<OrderPricing>,
            val discount: Discount,
            val name: Named,
            val addressType: Progress<AddressType>
    ) {
        /**
         * The placeholder shown until `initialStep2State` emits: no pricing, no discount, an empty
         * editable name and a pending address.
         */
        constructor() : this(
                pricing = None,
                discount = Discount(),
                name = Named.Editable(None),
                addressType = Progress.InProgress
        )

        /**
         * `copy` runs the primary constructor, so this value is recomputed for every new state and
         * always matches `name`.
         */
        val validName: Option<String> = name.submittable()
    }

    /**
     * OfForm is unsaved form input that `addAddress` must store before the step can finish.
     * OfAddress is an address the server already holds.
     */
    sealed class AddressType {
        data class OfForm(
                val addressLine: Option<String>,
                val description: String,
                val houseNo: Option<String>,
                val floorNo: Option<String>,
                val doorNo: Option<String>
        ) : AddressType()

        data class OfAddress(val address: Address) : AddressType()
    }

    /**
     * The parent fragment must implement this interface, because every `parent() as Handler` cast
     * fails otherwise.
     */
    interface Handler : BaseCheckoutStepHandler {
        /**
         * Supplies the starting state, and its pricing is fetched again right after it arrives.
         */
        fun initialStep2State(): Single<State>
        /**
         * Called from `onNextStep` only after the name is Final, the discount is not Editing with
         * a code, and the address is an OfAddress.
         */
        fun onStep2Resolved(discountCode: Option<String>, pricing: OrderPricing, address: Address): Unit
    }

    companion object {

        fun newInstance(): CheckoutFragmentStep2 {
            val fragment = CheckoutFragmentStep2()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        private val LOCALE = Locale("fa")
        /**
         * The receiver name is only read 700 ms after the last keystroke.
         */
        const val KEYSTROKE_DEBOUNCE_MILLIS = 700L
    }

    /**
     * The input streams read this field when they emit, to build the next state, so only
     * `setState` may replace it.
     */
    internal var state = State()
        private set
    /**
     * Assigned in `setupReactiveSubscriptions` and disposed in `onDestroyView`.
     */
    private lateinit var subs: Disposable

    /**
     * Stores the state before rendering it, because `onState` calls `setText` and `isChecked`.
     * Those calls can feed the input streams, which read `state` and must see the new value.
     */
    internal fun setState(it: State) {
        state = it
        onState(it)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_register_order_step_1, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Util.hideKeyboard(activity)
        // The store labels are drawn once, before any subscription starts.
        staticUiUpdate()
        setupReactiveSubscriptions(savedInstanceState)
    }

    /**
     * The discount badge is shown only when storeDiscount is above zero. `toInt` truncates the
     * value, so 12.7 appears as "12%", where `%%` is a literal percent sign.
     */
    private fun staticUiUpdate() {
        val (_, store) = (parent() as Handler).shoppingPass()
        rbtnClosestStore.text = store.name
        txtStoreAddress.text = store.address
        tvStoreDiscount.visibility = if (store.storeDiscount > 0) View.VISIBLE else View.GONE
        tvStoreDiscount.text = String.format(LOCALE, "%s%%", store.storeDiscount.toInt())
        // Warn user about typing in persian
        editReceiverName.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                Toast.makeText(context, R.string.general_type_persian, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Every input stream turns an event into a new State. The discount toggles and discount checks
     * use flatMap with concurrency 1, so a second event waits until the pricing flow in progress
     * completes. Discount checks also drop clicks under backpressure. Name edits are trimmed,
     * deduplicated, debounced by `KEYSTROKE_DEBOUNCE_MILLIS`, moved back to the main thread and
     * filtered by `isNewNameApplicable`. Discount code edits only replace the code and keep its
     * status. `skipInitialValue` stops the current widget values from producing states at
     * subscription time.
     */
    private fun setupReactiveSubscriptions(savedInstanceState: Bundle?) {

        // When discount checkbox is checked. Prompt user for entering discount code.

        val discountToggles = RxCompoundButton.checkedChanges(cbDiscount)
                .skipInitialValue()
                .distinctUntilChanged()
                .toFlowable(BackpressureStrategy.LATEST)
                .flatMap( { checkedChangeStream(state, it) }, false, 1)

        // Discount code applied
        val discountChecks = RxView.clicks(tvCheckDiscountCode)
                .toFlowable(BackpressureStrategy.DROP)
                .flatMap( { orderPricingFlowable(state) }, false, 1)

        // When receiver name is entered then debounce by some time and check for changes
        // against the last state, propagating the new name in a subsequent state
        val nameEdits = RxTextView.textChanges(editReceiverName)
                .skipInitialValue()
                .map { it.toString().trim() }
                .distinctUntilChanged().toFlowable(BackpressureStrategy.LATEST)
                .debounce(KEYSTROKE_DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(mainThread(), false, 1)
                .map { Pair(it, state) }
                .filter( { (str, state) -> isNewNameApplicable(str, state.name) })
                .map( { (name, state) ->
                    state.copy(name = Named.Editable(Some(name)))
                })

        // When address entered or submitted prompt user for input and propagate
        // updated result in a subsequent state
        val (addressable, _) = (parent() as Handler).shoppingPass()
        // For a Location, each form change emits InProgress and then the built OfForm, or Fail
        // while the description is empty. The address line comes from the addressable, the other
        // fields from the form. For a Postal address, the container is cleared, its address line is
        // shown and the existing address is used directly.
        val addressStream = when (addressable) {
            is Addressable.Location -> AddressFormFragment.newInstance(addressable.addressLine())
                    .stream(childFragmentManager, R.id.flAddressFormContainer) { this }
                    .map<AddressFormFragment.Signal>(AddressFormFragment.Signal::Submitted)
                    .flatMap( {
                        // Each form signal is first shown as InProgress, so the next button asks
                        // for an address while the mapper works. A Submitted signal then yields
                        // the mapped result, and a Terminal signal yields nothing more.
                        when (it) {
                            is AddressFormFragment.Signal.Submitted -> AddressFormMapper(addressable).apply(it.result)
                            is AddressFormFragment.Signal.Terminal -> Flowable.empty<Progress<AddressType>>()
                        }.startWith(Flowable.just(Progress.InProgress))
                    }, false, 1)
            is Addressable.Postal -> Completable.fromAction {
                // For a saved postal address, the form container is replaced by an empty fragment
                // and `AddressLineAction` runs. The saved address is then emitted as progress,
                // with no form at all.
                childFragmentManager
                        .beginTransaction()
                        .replace(R.id.flAddressFormContainer, EmptyBodyFragment.newInstance())
                        .commit()
            }.andThen(Completable.fromAction(AddressLineAction(addressable, this))).andThen(Single.just<AddressType>(AddressType.OfAddress(addressable.address))
                    .materializedProgress())
        }.map { state.copy(addressType = it) }
        // `purge` must complete before the address stream subscribes, so the child fragment
        // manager is cleared before a form or an empty fragment is placed.
        val addressChanges = childFragmentManager.purge().andThen(addressStream)

        // When discount code is edited then update state with the new discount code.
        val discountCodeEdits = RxTextView.textChanges(etDiscountCode)
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .map( { it.toString().trim() })
                .distinctUntilChanged()
                .map { code -> state.copy(discount = state.discount.copy(code = code)) }
        // First comes the parent's state, then the pricing flow, which emits a placeholder and
        // then the fetched pricing; each is applied. Only after that flow completes does
        // `concatWith` subscribe to the merged input streams, so widget events are not observed
        // before then. Any error is only printed, and it ends the whole chain, including every
        // merged stream.
        val disposable = (parent() as Handler)
                .initialStep2State()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::setState)
                .flatMapPublisher { orderPricingFlowable(it) }
                .observeOn(mainThread())
                .doOnNext(this::setState)
                .concatWith(Flowable.merge(listOf(discountToggles, discountChecks, nameEdits, addressChanges, discountCodeEdits))
                        .doOnNext(this::setState))
                .subscribe({ }, { it.printStackTrace() }, { })
        // The disposable is wrapped so that `onDestroyView` has a single handle to dispose.
        subs = CompositeDisposable(disposable)
    }

    /**
     * Unchecking a Valid discount sets it to None and fetches pricing again without the code.
     * Unchecking while Editing only sets None, since no code was confirmed. Checking switches to
     * Editing, which opens the code input. An uncheck from None stays None.
     */
    private fun checkedChangeStream(state: State, isChecked: Boolean): Flowable<State> =
                    when {
                        !isChecked && state.discount.state == Discount.State.Valid ->
                            Single.just(state.copy(discount = state.discount.copy(state = Discount.State.None)))
                                    .flatMapPublisher { orderPricingFlowable(it) }
                        !isChecked && state.discount.state == Discount.State.Editing ->
                            Flowable.just(state.copy(discount = state.discount.copy(state = Discount.State.None)))
                        isChecked -> Flowable.just(state.copy(discount = state.discount.copy(state = Discount.State.Editing)))
                        else -> Flowable.just(state.copy(discount = state.discount.copy(state = Discount.State.None)))
                    }


    /**
     * A Final name ignores typing. An Editable name accepts only text that differs from the stored
     * one; for example, stored Some("a") and typed "a" gives false. This also drops the echo of
     * `onState`'s own `setText`.
     */
    private fun isNewNameApplicable(neo: String, current: Named): Boolean = when (current) {
        is Named.Final -> false
        is Named.Editable -> !(current.n == Some(neo))
    }

    override fun onDestroyView() {
        // The subscriptions are disposed before the view goes away, so `onState` never touches
        // views that have been released.
        subs.dispose()
        super.onDestroyView()
    }

    /**
     * Emits two states. The first has no pricing, which hides the summary while loading, and the
     * second has the fetched pricing. If the request ends empty, `toSingle(state.pricing)`
     * restores the previous pricing. An Editing discount turns Valid when the returned
     * discountCodeAmount is above zero: 5000 gives Valid, while 0 leaves it Editing. Each emission
     * is compared with the input state in `onPricing`.
     */
    private fun orderPricingFlowable(state: State): Flowable<State> =
                orderPricing(state.discount.submittableCode())
                        .map<Option<OrderPricing>> { Some(it) }
                        .toSingle(state.pricing)
                        .toFlowable()
                        .let {
                            Flowable.just(None as Option<OrderPricing>)
                                    .concatWith(it)
                        }
                        .map { pricing ->
                            state.copy(
                                    pricing = pricing,
                                    discount = if (state.discount.state is Discount.State.Editing
                                            && pricing is Some && pricing.t.discountCodeAmount > 0)
                                        state.discount.copy(state = Discount.State.Valid)
                                    else state.discount
                            )
                        }
                        .doOnNext { onPricing(state, it) }

    /**
     * Prices the latest basket for the current store, with the optional code. Failed responses are
     * shown as a toast and handed to `retryInteract`. Any error that remains becomes an empty
     * result, which the caller treats as keeping its old pricing.
     */
    private fun orderPricing(
                code: Option<String>): Maybe<OrderPricing> =
            request()
                    .secured(
                            Interaction(this)
                    ) {
                        it.orderPricing(
                                viewModels.get(BasketVM::class.java).latest(),
                                Some((parent() as Handler).shoppingPass().store.storeId),
                                code
                        )
                    }
                    .run {
                        effect().maybe(this)
                    }
                    .flatMapSingleElement {
                        it
                                .toastedFailure(
                                        context!!
                                )
                        .toSingle()
                    }
                    .let { retryInteract(it) }
                    .map { it.value.data }
                    .onErrorComplete()

    /**
     * Logs "discount_entered" only on the change into Valid, never on later prices for the same
     * code. The event goes to Answers, Firebase and Branch.
     */
    private fun onPricing(lastState: State, currentState: State) {
        if (currentState.discount.state == Discount.State.Valid
                && lastState.discount.state != Discount.State.Valid
        ) {
            CustomEvent("discount_entered")
                    .putCustomAttribute("code", currentState.discount.code)
                    .let {
                        // If user info is present, its name and phone number are added to the
                        // event; otherwise the event carries only the code.
                        viewModels.get(UserInfoVM::class.java)
                                .latest()
                                .foldLeft(
                                        it
                                ) { event, info ->
                                    event.putCustomAttribute("user_name", info.fullName)
                                            .putCustomAttribute("phonenumber", info.phoneNumber)
                                }
                    }
                    .run {
                        Answers.getInstance().logCustom(this)
                    }


            val bundle = Bundle().apply {
                putString("code", currentState.discount.code)
            }
            // `map` is used only for its side effect on the bundle. When no user info exists, the
            // bundle keeps just the code.
            viewModels.get(UserInfoVM::class.java)
                    .latest()
                    .map {
                        bundle.putString("user_name", it.fullName)
                        bundle.putString("phonenumber", it.phoneNumber)
                    }

            // The curried call is the same as `analytics.logEvent("discount_entered", bundle)`.
            val analytics = FirebaseAnalytics.getInstance(context!!)
            (analytics::logEvent).curried()("discount_entered")(bundle)
            BranchEvent("discount_entered").logEvent(context!!)
        }
    }

    /**
     * Renders the whole state each time, so calling it again with the same state gives the same
     * screen.
     */
    private fun onState(state: State) {
        when (state.pricing) {
            is Some -> {
                val pricing = state.pricing.t
                tvOrderSummary.price = pricing.orderAmount.toDouble()
                tvDiscountSummary.price = pricing.profitMinusDiscountCode().toDouble()
                tvDiscountAmount2.price = pricing.discountCodeAmount.toDouble()
                tvPayablePrice.price = pricing.payableAmount.toDouble()
                // A zero amount hides the value together with its title row; the discount-code row
                // below follows the same rule.
                if (pricing.profitMinusDiscountCode() == 0L) {
                    tvDiscountSummary.visibility = View.GONE
                    tvDiscountSummaryTitle.visibility = View.GONE
                } else {
                    tvDiscountSummary.visibility = View.VISIBLE
                    tvDiscountSummaryTitle.visibility = View.VISIBLE
                }

                if (pricing.discountCodeAmount == 0L) {
                    tvDiscountAmount2.visibility = View.GONE
                    tvDiscountAmount2Title.visibility = View.GONE
                } else {
                    tvDiscountAmount2.visibility = View.VISIBLE
                    tvDiscountAmount2Title.visibility = View.VISIBLE
                }

                rlSummary.visibility = View.VISIBLE
            }
            None -> {
                rlSummary.visibility = View.GONE
            }
        }
        // A Final name is shown read-only, and an Editable one shows its text or an empty field.
        when (state.name) {
            is Named.Final -> {
                editReceiverName.isEnabled = false
                editReceiverName.setText(state.name.n)
            }
            is Named.Editable -> {
                editReceiverName.isEnabled = true
                editReceiverName.setText(state.name.n.getOrElse { "" })
            }
        }
        // `setText` moves the cursor, so it is put back at the end of the text.
        editReceiverName.setSelection(editReceiverName.text?.length ?: 0)
        etDiscountCode.setText(state.discount.code)
        etDiscountCode.setSelection(state.discount.code.length)
        // The check button appears only when there is a non-blank code to check.
        tvCheckDiscountCode.visibility = if (state.discount.code.isNotBlank()) View.VISIBLE else View.GONE
        when (state.discount.state) {
            is Discount.State.Valid -> {
                tvDiscountAmount.text = state.discount.code
                cbDiscount.isChecked = true
                llDiscountCode.collapse()
            }
            is Discount.State.Editing -> {
                tvDiscountAmount.text = null
                cbDiscount.isChecked = true
                llDiscountCode.expand()
            }
            is Discount.State.None -> {
                tvDiscountAmount.text = null
                cbDiscount.isChecked = false
                llDiscountCode.collapse()
            }
        }

        // The field's background shows an error until the name is non-blank.
        if (state.validName.isDefined()){
            editReceiverName.setBackgroundResource(R.drawable.profile_input_default_bkg)
        } else {
            editReceiverName.setBackgroundResource(R.drawable.profile_input_error_bkg)
        }
        when {
            // The checks run in order. When pricing, name and address are all ready, the button
            // proceeds. Otherwise a missing name is reported before a missing address. If only
            // pricing is missing, the click does nothing. The listener is rebound on every render,
            // so it always holds the current state.
            state.pricing is Some && state.validName is Some && state.addressType is Progress.Success -> {
                rlRegisterOrderStep1.setOnClickListener {
                        // Errors from the checkout chain are only printed, and this subscription
                        // is not part of `subs`.
                        onNextStep(
                                name = state.validName.t,
                                pricing = state.pricing.t,
                                addressType = state.addressType.value,
                                state = state).subscribe({ }, { it.printStackTrace() })
                    }
            }
            state.validName == None -> {
                rlRegisterOrderStep1.setOnClickListener {
                        Toast.makeText(context, R.string.register_order_enter_valid_name, Toast.LENGTH_SHORT).show()
                    }
            }
            state.addressType !is Progress.Success -> {
                rlRegisterOrderStep1.setOnClickListener {
                        Toast.makeText(context, R.string.register_order_enter_address, Toast.LENGTH_SHORT).show()
                    }
            }
            else -> {
                rlRegisterOrderStep1.setOnClickListener { }
            }
        }
    }

    /**
     * Resolves one pending item per call and then calls itself with the updated values, in the
     * order name, discount, address, finish. For example, an Editable name, an Editing code and a
     * form address lead to: register the name, recurse with Final, check the code, recurse if
     * Valid, save the address, recurse with OfAddress, and finally call `onStep2Resolved`. An
     * empty result at any step ends the chain without finishing.
     */
    internal fun onNextStep(
            name: String,
            pricing: OrderPricing,
            addressType: AddressType,
            state: State): Completable {
        return when {
            state.name is Named.Editable -> {
                registerName(name).flatMapCompletable {
                    onNextStep(name, pricing, addressType, state.copy(name = Named.Final(name)))
                }
            }
            state.discount.state is Discount.State.Editing
                    && state.discount.code.isNotEmpty() -> {
                // `lastOrError` takes the fetched pricing rather than the placeholder. If the code
                // is not confirmed, the state is only rendered and checkout stops, leaving the
                // discount in Editing.
                orderPricingFlowable(state).lastOrError().flatMapCompletable { newState ->
                    val newPricing = newState.pricing
                    if (newState.discount.state is Discount.State.Valid && newPricing is Some)
                        onNextStep(name, newPricing.t, addressType, newState)
                    else
                        Completable.fromAction { setState(newState) }.subscribeOn(mainThread())
                }
            }
            // A form address is saved first, and the saved address takes its place in the next
            // call.
            addressType is AddressType.OfForm -> {
                addAddress(addressType).flatMapCompletable { added ->
                    onNextStep(name, pricing, AddressType.OfAddress(added.addedAddress()), state)
                }
            }
            else -> {
                // The cast holds because OfForm is handled above and AddressType has only these
                // two subclasses.
                Completable.fromAction { (parent() as Handler).onStep2Resolved(
                                discountCode = state.discount.validCode(),
                                pricing = pricing,
                                address = (addressType as AddressType.OfAddress).address)
                }.subscribeOn(mainThread())
            }
        }
    }

    /**
     * Saves the form address through `AddAddressRequestFunction`, guarded by `NetGuard.Require`.
     * Failed responses are shown as a toast.
     */
    private fun addAddress(
            form: AddressType.OfForm
    ): Maybe<AddedAddress> = NetGuard.Require(
                Interaction(this)
        ) (
                (parent() as Handler).shoppingPass().let { pass ->
                    request()
                            .secured(
                                    Interaction(this)
                            ) {
                                AddAddressRequestFunction(pass, this, form)(it)
                            }
                }
                        .run {
                            effect().maybe(this)
                        }
                        .flatMapSingleElement {
                            it
                                    .toastedFailure(
                                            context!!
                                    )
                            .toSingle()
                                    .map { it.value.data }
                        }
                        .doOnSuccess {
                            // The saved address becomes the user's current postal addressable in
                            // UserExperienceVM.
                            Addressable.Postal(it.addedAddress())
                                    .let(::Some)
                                    .let {
                                        viewModels.get(UserExperienceVM::class.java).run {
                                            postExperience(latest().copy(addressable = it))
                                        }
                                    }
                        }
        )

    /**
     * Registers the receiver name on the server. `onNextStep` only uses whether a value arrives,
     * not the value itself.
     */
    private fun registerName(name: String): Maybe<*> =
            NetGuard.Require(Interaction(this))
                    .invoke(
                            request()
                                    .secured(
                                            Interaction(this)
                                    ) {
                                        it.name(name)
                                    }
                                    .flatMapSingleElement {
                                        it.toastedFailure(
                                                context!!
                                        ).toSingle()
                                    }
                                    .run {
                                        effect().maybe(this)
                                    }
                                    .doOnSuccess {
                                        viewModels.get(UserInfoVM::class.java)
                                                .run {
                                                    // `latest()` is an Option, so the stored full name
                                                    // is updated only when user info already exists.
                                                    userInfo(latest().map { it.copy(fullName = name) })
                                                }
                                    }
                    )

}
