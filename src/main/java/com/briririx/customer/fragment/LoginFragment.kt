/*
 * Implements a two-screen phone login. Step1 prefills a phone number from the device's line number
 * when it parses as valid, keeps the latest typed value in a field, and streams every text change
 * into Step1PhoneSubmit. Step2 reads the phone from its arguments and runs a loop: view renders a
 * State and waits for one user Msg, update turns that Msg into the next State, and the result is
 * pushed back into stateProcessor. A successful SMS or call request starts a cooldown, a code of
 * SMS_CODE_LENGTH or more characters triggers sign-in, and a Done state hands the AuthInfo to the
 * parent's Handler. Both screens dispose their subscriptions in onDestroyView.
 */
package com.briririx.customer.fragment

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.getOrElse
import arrow.core.toOption
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.briririx.customer.R
import com.briririx.customer.fragment.page.BaseFragment
import com.briririx.customer.fragment.page.ContactUsFragment
import com.briririx.customer.http.NetGuard
import com.briririx.customer.http.Request
import com.briririx.customer.model.AuthInfo
import com.briririx.customer.model.response.AuthenticationResponse
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Navigation
import com.briririx.customer.util.syntax.hideKeyboard
import com.briririx.customer.util.syntax.parent
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import com.briririx.customer.view.PageTitleProvider
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.EmptyDisposable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_login_step_1.*
import kotlinx.android.synthetic.main.fragment_login_step_2.*
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/**
 * Groups the two login screens under one sealed type, so each nested step is a BaseFragment
 * through it.
 */
sealed class LoginFragment : BaseFragment() {

    /**
     * Step2 casts parent() to this type without a check, so a parent that does not implement it
     * throws ClassCastException when login succeeds.
     */
    interface Handler {
        fun onPhoneNumberEntered(num: String)
        /**
         * Receives the AuthInfo built from the sign-in response once Step2 reaches State.Done.
         */
        fun onLoginSuccessful(authInfo: AuthInfo)
    }

    //<editor-fold desc="Step 1">

    class Step1 : LoginFragment() {

        /**
         * Starts as the empty disposable, so onDestroyView can dispose it even when onViewCreated
         * never subscribed.
         */
        private var subs: Disposable = EmptyDisposable.INSTANCE
        /**
         * The field outlives the view, so a recreated view gets the last typed number back from
         * onViewCreated.
         */
        private var phone = "" // latest updated phone number

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Runs once per fragment instance, before any view exists, and leaves the field empty
            // when no valid number can be read.
            phone = guessedPhoneNumber().getOrElse { "" }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? = inflater.inflate(R.layout.fragment_login_step_1, container, false)

        /**
         * The text is set before textChanges subscribes, and RxTextView emits the current text on
         * subscribe, so the prefilled number is the first value passed to Step1PhoneSubmit;
         * switchMapCompletable cancels the work started for an older text whenever a newer one
         * arrives.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            (parent() as PageTitleProvider).pageTitle(getString(R.string.login))

            // retreive / fetch latest user's phone number
            editPhonenumber.setText(phone)

            // for switching hint
            val hintSwitch = RxView.focusChanges(editPhonenumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ focus ->
                    editPhonenumber.hint =
                        if (focus) null else getString(R.string.register_hint_phone_number)
                }, { it.printStackTrace() })

            // for submitting
            @Suppress("NAME_SHADOWING", "RedundantSamConstructor") val onPhoneSubmit = RxTextView
                .textChanges(editPhonenumber)
                .map(CharSequence::toString)
                .doOnNext { phone = it }
                .observeOn(AndroidSchedulers.mainThread())
                // Continue hands on the number once it is valid.
                .switchMapCompletable(Step1PhoneSubmit(this))
                .subscribe({ }, { it.printStackTrace() })

            // One composite lets the single dispose in onDestroyView stop both the hint listener
            // and the submit pipeline.
            subs = CompositeDisposable(hintSwitch, onPhoneSubmit)

        }

        /**
         * Each step is wrapped in Try, so a missing context or a refused read of the line number
         * becomes None instead of an exception.
         */
        fun guessedPhoneNumber(): Option<String> {
            val tryToFindPhoneNumber = Try { context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }
                .flatMap { telephonyManager ->
                    Try { telephonyManager.line1Number }
                }

            // A failed Try, a null line1Number and a number rejected by validatePhone all end as
            // None.
            return tryToFindPhoneNumber.toOption().flatMap { it.toOption() }.flatMap { it.validatePhone() }

        }

        override fun onDestroyView() {
            // Ends both subscriptions while the views they observe still exist.
            subs.dispose()
            super.onDestroyView()
        }

        /**
         * checks if parsed phone is valid on international level (always defaulted to Iranian local)
         * and then returns formatted string
         */
        internal fun String.validatePhone(): Option<String> {
            // A parse failure throws inside Try and turns into None.
            return Try { PhoneNumberUtil.getInstance().parse(this, "IR") }
                .toOption()
                .filter { PhoneNumberUtil.getInstance().isValidNumber(it) }
                .map {
                    // The national format can contain spaces; they are removed, and the final
                    // filter drops an empty result.
                    PhoneNumberUtil.getInstance().format(it, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                        .replace(" ", "")
                }
                .filter { it.isNotEmpty() }
        }
    }

    //</editor-fold>

    //<editor-fold desc="Step 2">

    class Step2 : LoginFragment() {

        // state management
        var state: State = State.InProgress("", None, false)
        /**
         * toSerialized delivers concurrent onNext calls one at a time; a PublishProcessor replays
         * nothing, so a state emitted before stateLoop subscribes would be dropped.
         */
        val stateProcessor: FlowableProcessor<State> = PublishProcessor.create<State>().toSerialized()
        /**
         * Asserted non-null, so the fragment must be built through newInstance or the first read
         * throws.
         */
        val phone by lazy { arguments!!.getString(ARG_PHONE)!! }
        private var subs: Disposable = EmptyDisposable.INSTANCE

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            (parent() as PageTitleProvider).pageTitle(getString(R.string.activation_code))

            btnContactUs.setOnClickListener {
                Navigation(this).navigateTo(ContactUsFragment.newInstance())
            }

            // Keeps the code field left-to-right whatever the direction of the rest of the screen.
            ViewCompat.setLayoutDirection(editCode, View.LAYOUT_DIRECTION_LTR)

            // switchMapMaybe disposes the previous render's listeners as soon as a new state
            // arrives, so only the latest render reacts to input. onBackpressureBuffer absorbs
            // states the processor cannot hold back, and the second observeOn moves results of
            // update, which may finish off the main thread, back before views and the Handler are
            // touched.
            val stateLoop = stateProcessor
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .switchMapMaybe { s -> view(s).flatMapSingleElement { msg -> update(msg, s) } }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { newState ->
                    state = newState
                    // Feeding the state back is what keeps the loop going, and saving it in state
                    // lets a recreated view resume. Example: InProgress with appliedAt None, a
                    // click on btnVoip gives ApplyForCall, update returns appliedAt Some(now to
                    // Call), and view starts the cooldown.
                    stateProcessor.onNext(newState)
                    when (newState) {
                        is State.Done -> {
                            // view emits no message for Done, so the loop goes quiet after this.
                            editCode.hideKeyboard()
                            (parent() as Handler).onLoginSuccessful(newState.authInfo)
                        }
                    }
                }
                .subscribe({ }, { it.printStackTrace() }, { })

            // The initial emission that follows must come after this subscription; on first
            // creation it is the empty state, after view recreation the last state reached.
            subs = CompositeDisposable(stateLoop)

            // initialize state:
            stateProcessor.onNext(state)

        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? = inflater.inflate(R.layout.fragment_login_step_2, container, false)

        // unidirectional state data flow
        internal fun update(msg: Msg, s: State): Single<State> = when (s) {
            is State.Done -> Single.just(s)
            is State.InProgress -> when (msg) {
                is Msg.ApplyForSms -> applyForLoginCode(Request()::loginCodeBySms)
                    .andThen(Single.just<State>(s.copy(appliedAt = Some(Instant.now() to State.AppMethod.Sms), initialized = true)))
                    .onErrorReturn { s }
                is Msg.ApplyForCall -> applyForLoginCode(Request()::loginCodeOverPhone)
                    .andThen(Single.just<State>(s.copy(appliedAt = Some(Instant.now() to State.AppMethod.Call), initialized = true)))
                    .onErrorReturn { s }
                is Msg.ConfirmCode ->
                    signInByCode(msg.code)
                        .map<State> { State.Done(it.value.toAuthInfo()) }
                        .onErrorReturn { s }
                is Msg.InputChanged -> Single.just(s.copy(inputCode = msg.input)).flatMap {
                    // In update, Done ignores every message, and a failed code request or sign-in
                    // falls back to the state it was given, so no cooldown starts and the screen
                    // is rendered again unchanged.
                    if (it.inputCode.length >= SMS_CODE_LENGTH) {
                        // Reaching SMS_CODE_LENGTH signs in without a click: "123" only updates
                        // the state, "1234" becomes ConfirmCode("1234"). If sign-in fails, the
                        // fallback is this updated state, so the typed code stays in the field.
                        update(Msg.ConfirmCode(it.inputCode), it)
                    } else {
                        // view then writes this shorter input back into editCode.
                        Single.just<State>(it)
                    }
                }
            }
        }

        /**
         * Rendering runs first, then listeners are subscribed. With appliedAt None only the two
         * request buttons are listened to; the code field and confirm button get no listener until
         * a request has succeeded.
         */
        internal fun view(s: State): Maybe<Msg> = when (s) {
            is State.Done -> Maybe.empty()
            is State.InProgress -> {
                // persist state changes to views:
                Completable
                    .fromAction {
                        // Written before textChanges subscribes, and inputChange skips the initial
                        // value, so rendering the state's own code never produces an InputChanged
                        // message.
                        editCode.setText(s.inputCode)
                        // Puts the caret back at the end after the text is replaced.
                        editCode.setSelection(s.inputCode.length)

                        btnConfirm.let {
                            // Three characters, for example, leave confirm disabled at alpha 0.5;
                            // four or more enable it.
                            if (s.inputCode.length < SMS_CODE_LENGTH) {
                                it.isEnabled = false
                                it.alpha = 0.5f
                            } else {
                                it.isEnabled = true
                                it.alpha = 1f
                            }
                        }
                    }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .andThen(
                        when (val applied = s.appliedAt) {
                            is None -> Completable.fromAction {
                                (listOf(btnResendCode, btnVoip)).forEach {
                                    it.visibility = View.VISIBLE
                                    it.alpha = 1f
                                    it.setTextColor(resources.getColor(R.color.colorPrimary))
                                    it.setBackgroundResource(R.drawable.underline_primary)
                                    it.isEnabled = true
                                }
                                btnResendCode.text = getString(R.string.resend_code)
                                btnVoip.text = getString(R.string.voip_code)
                                btnResendCode.setText(R.string.resend_code)
                            }.subscribeOn(AndroidSchedulers.mainThread())
                                .andThen(RxView
                                    .clicks(btnResendCode)
                                    .map<Msg> { Msg.ApplyForSms }
                                    .mergeWith(RxView.clicks(btnVoip).map<Msg> { Msg.ApplyForCall })
                                    .firstElement())
                            is Some -> {

                                // The time and method recorded by update when the request
                                // succeeded.
                                val (instant, method) = applied.t

                                // Emits a message only after the countdown ends, the buttons are
                                // re-enabled and one of them is clicked.
                                val cooldown = Completable.fromAction {
                                    (listOf(btnResendCode, btnVoip)).forEach {
                                        it.visibility = View.VISIBLE
                                        it.alpha = 0.5f
                                        it.setTextColor(resources.getColor(R.color.gray4))
                                        it.setBackgroundResource(R.drawable.underline_gray)
                                        it.isEnabled = false
                                    }
                                    vCooldownBar.visibility = View.VISIBLE
                                }
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .andThen(
                                        Flowable
                                            .defer {
                                                // count down the remaining seconds on the button of the last used method
                                                Flowable.interval(0, 1, TimeUnit.SECONDS)
                                                    .map { instant.remainingCoolDown() }
                                                    .takeUntil { it <= 0L }
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .doOnNext { remaining ->
                                                        val counter = if (method is State.AppMethod.Sms) btnResendCode else btnVoip
                                                        // Each tick recomputes the remaining time from the
                                                        // stored Instant, so a render that restarts after an
                                                        // input change resumes the countdown: 20 seconds
                                                        // after the request the button shows 40. takeUntil
                                                        // lets the 0 through and then completes.
                                                        counter.text = remaining.toString()
                                                    }
                                            }
                                            .ignoreElements()
                                    )
                                    .andThen(
                                        Completable.fromAction {
                                            (listOf(btnResendCode, btnVoip)).forEach {
                                                it.visibility = View.VISIBLE
                                                it.alpha = 1f
                                                it.setTextColor(resources.getColor(R.color.colorPrimary))
                                                it.setBackgroundResource(R.drawable.underline_primary)
                                                it.isEnabled = true
                                            }
                                            // Restores both labels, since the countdown overwrote
                                            // one with numbers.
                                            btnResendCode.text = getString(R.string.resend_code)
                                            btnVoip.text = getString(R.string.voip_code)
                                            // INVISIBLE keeps the bar's layout space.
                                            vCooldownBar.visibility = View.INVISIBLE
                                        }.subscribeOn(AndroidSchedulers.mainThread())
                                    )
                                    .andThen(RxView
                                        .clicks(btnResendCode)
                                        .map<Msg> { Msg.ApplyForSms }
                                        .mergeWith(RxView.clicks(btnVoip).map<Msg> { Msg.ApplyForCall })
                                        .firstElement())

                                // while we wait for cooldown, allow user to enter new values
                                val inputChange = RxTextView
                                    .textChanges(editCode)
                                    .skipInitialValue()
                                    .map(CharSequence::toString)
                                    .toFlowable(BackpressureStrategy.LATEST)
                                    .debounce(300, TimeUnit.MILLISECONDS)
                                    .firstElement()
                                    .map<Msg> { Msg.InputChanged(it) }

                                // Sends the code stored in the rendered state s, not the field's
                                // current text.
                                val confirm = (RxView
                                    .clicks(btnConfirm).map { s.inputCode }.filter { it.length >= SMS_CODE_LENGTH }.firstElement())
                                    .map<Msg> { Msg.ConfirmCode(it) }

                                // amb keeps whichever source signals first and disposes the
                                // others. inputChange fires after 300 ms without typing, so typing
                                // during the cooldown ends this render and a new one starts with
                                // the new input and the same appliedAt.
                                Maybe.amb(listOf(cooldown, inputChange, confirm))

                            }
                        }
                    )
            }
        }

        // ops:

        private fun applyForLoginCode(f: (String) -> Single<Pair<Response, Result<GenericResponse.NoData, FuelError>>>): Completable =
            NetGuard.Require(Interaction(this)).invoke(
                effect().single(f(phone))
                    .doOnSuccess { (response, result) ->
                        if (result is Result.Failure && response.statusCode == 400) {
                            // Only a failed result with HTTP 400 shows this toast.
                            Toast.makeText(context!!, R.string.invalid_phone_format, Toast.LENGTH_LONG).show()
                        }
                    }
                    .flatten()
            ).ignoreElement()

        /**
         * The result is moved to the main thread and passed to toastedFailure with ERROR_MSG_KEY;
         * update maps a success to State.Done and any error back to the previous state.
         */
        private fun signInByCode(code: String): Single<Result.Success<AuthenticationResponse>> =
            NetGuard.Require(Interaction(this)).invoke(
                effect().single(
                    request()
                        .unsecured()
                        .signInByCode(phone, code)
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { it.toastedFailure(context!!, ERROR_MSG_KEY).toSingle() }
            )

        /**
         * Example: 45 seconds after the request gives 60 − 45 = 15; after 75 seconds the negative
         * value clamps to 0.
         */
        fun Instant.remainingCoolDown(): Long =
            maxOf(0L, COOLDOWN_SECONDS - Duration.between(this, Instant.now()).seconds)

        override fun onDestroyView() {
            subs.dispose()
            super.onDestroyView()
        }

        // data

        sealed class Msg {

            data class InputChanged(val input: String): Msg()
            object ApplyForSms : Msg()
            object ApplyForCall : Msg()
            class ConfirmCode(val code: String) : Msg()

        }

        sealed class State {
            sealed class AppMethod {
                object Sms : AppMethod()
                object Call : AppMethod()
            }

            /**
             * appliedAt stays None until a code request succeeds; update sets initialized to true
             * at the same moment.
             */
            data class InProgress(
                val inputCode: String,
                val appliedAt: Option<Pair<Instant, AppMethod>>,
                val initialized: Boolean
            ) : State()

            /**
             * Terminal: update returns it unchanged and view emits no message for it.
             */
            data class Done(val authInfo: AuthInfo) : State()
        }

        companion object {
            private const val ARG_PHONE = "phone"
            /**
             * Minimum code length that enables confirm and triggers sign-in automatically.
             */
            const val SMS_CODE_LENGTH = 4
            /**
             * Seconds after a successful request before the SMS and call buttons work again.
             */
            const val COOLDOWN_SECONDS = 60L
            const val ERROR_MSG_KEY = "error_description"

            /**
             * Stores the phone under ARG_PHONE, the key the lazy phone property reads.
             */
            fun newInstance(phone: String) = Step2().apply {
                arguments = bundleOf(ARG_PHONE to phone)
            }
        }
    }

    //</editor-fold>

}
