/*
 * Maps any event, ignoring its value, to the ApplyForCall message.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Function

object ApplyForCallMapper : Function<Any, LoginFragment.Step2.Msg.ApplyForCall> {
    override fun apply(it: Any) = LoginFragment.Step2.Msg.ApplyForCall
}
