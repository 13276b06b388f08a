/*
 * Error fallback that returns the state captured at construction, whatever the Throwable.
 */
package com.briririx.customer.fragment

import com.briririx.customer.fragment.LoginFragment.Step2.State
import io.reactivex.functions.Function

private class Step2KeepStateOnError(private val state: State) :
    Function<Throwable, State> {
    override fun apply(it: Throwable) = state
}
