/*
 * A failed call clears appliedAt and sets initialized, so Step2StateMapper will not request
 * another SMS on its own. The state must be InProgress, or the cast throws.
 */
package com.briririx.customer.fragment

import arrow.core.None
import com.briririx.customer.fragment.LoginFragment.Step2.State
import io.reactivex.functions.Function

private class Step2CallFailure(private val state: State) :
    Function<Throwable, State> {
    override fun apply(it: Throwable) =
        (state as State.InProgress).copy(appliedAt = None, initialized = true)
}
