/*
 * Maps any event, ignoring its value, to the ApplyForSms message.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Function

object ApplyForSmsMapper : Function<Any, LoginFragment.Step2.Msg.ApplyForSms> {
    override fun apply(it: Any) = LoginFragment.Step2.Msg.ApplyForSms
}
