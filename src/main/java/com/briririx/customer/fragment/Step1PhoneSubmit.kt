/*
 * Maps each phone string to a Completable that keeps the proceed button in step with the Option
 * from validatePhone. The view is only touched once that Completable is subscribed, not when apply
 * runs.
 */
package com.briririx.customer.fragment

import androidx.appcompat.widget.AppCompatButton
import arrow.core.None
import arrow.core.Some
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.fragment.LoginFragment.Step1
import com.briririx.customer.util.syntax.parent
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

// Enables the proceed button only for a valid number and hands the number to the parent on the first click.
internal class Step1PhoneSubmit(private val step: Step1) :
    Function<String, CompletableSource> {
    /**
     * When subscribed, step.view must be non-null and the parent must implement
     * LoginFragment.Handler, or the !! or the cast throws.
     */
    override fun apply(phoneNumber: String) = when(val validated = with(step) { phoneNumber.validatePhone() }) {
        is None -> Completable.fromAction {
            step.view!!.findViewById<AppCompatButton>(R.id.btnStep1Proceed).alpha = 0.5f
            step.view!!.findViewById<AppCompatButton>(R.id.btnStep1Proceed).isEnabled = false
        }
        is Some -> {
            val phone = validated.t
            // The Completable enables the button and then waits for clicks; take(1) completes on
            // the first click, so onPhoneNumberEntered runs at most once per subscription.
            Completable.fromAction {
                step.view!!.findViewById<AppCompatButton>(R.id.btnStep1Proceed).alpha = 1f
                step.view!!.findViewById<AppCompatButton>(R.id.btnStep1Proceed).isEnabled = true
            }.andThen(RxView.clicks(step.view!!.findViewById<AppCompatButton>(R.id.btnStep1Proceed)))
                .take(1)
                .flatMapCompletable { Completable.fromAction { (step.parent() as LoginFragment.Handler).onPhoneNumberEntered(phone) } }
        }
    }
}
