/*
 * Wraps the entered code string in a ConfirmCode message, as a Kotlin function.
 */
package com.briririx.customer.fragment

object ConfirmCodeMapper : Function1<String, LoginFragment.Step2.Msg.ConfirmCode> {
    override fun invoke(it: String) = LoginFragment.Step2.Msg.ConfirmCode(it)
}
