/*
 * Maps any incoming item, whatever its value, to the ApplyForSms message.
 */
package com.briririx.customer.fragment

import com.briririx.customer.fragment.LoginFragment.Step2
import io.reactivex.functions.Function

private object Step2ToApplyForSms : Function<Any, Step2.Msg.ApplyForSms> {
    override fun apply(t: Any) = Step2.Msg.ApplyForSms
}
