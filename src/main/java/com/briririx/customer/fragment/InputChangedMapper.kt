/*
 * Wraps the typed text in an InputChanged message, as a Kotlin function.
 */
package com.briririx.customer.fragment

object InputChangedMapper : Function1<String, LoginFragment.Step2.Msg.InputChanged> {
    override fun invoke(it: String) = LoginFragment.Step2.Msg.InputChanged(it)
}
