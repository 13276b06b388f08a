/*
 * Ignores its input and returns the inputCode of the captured state, which must be InProgress or
 * the cast throws.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Function

class InputCodeSelector(
    private val state: LoginFragment.Step2.State
) : Function<Any, String> {
    override fun apply(it: Any) = (state as LoginFragment.Step2.State.InProgress).inputCode
}
