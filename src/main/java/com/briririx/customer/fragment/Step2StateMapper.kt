/*
 * Derives the next Step2 state by taking a message from step.view, or ApplyForSms for an untouched
 * InProgress state. That message is then run through step.update.
 */
package com.briririx.customer.fragment

import arrow.core.None
import com.briririx.customer.fragment.LoginFragment.Step2
import com.briririx.customer.fragment.LoginFragment.Step2.Msg
import com.briririx.customer.fragment.LoginFragment.Step2.State
import io.reactivex.Maybe
import io.reactivex.functions.Function

private class Step2StateMapper(private val step: Step2) :
    Function<State, Maybe<State>> {
    override fun apply(state: State): Maybe<State> {
        // On first entry an SMS code is requested without waiting for user input.
        val maybeMsg = when (state) {
            is State.InProgress -> when {
                state.appliedAt is None && !state.initialized -> Maybe.just(Msg.ApplyForSms)
                else -> step.view(state)
            }
            else -> step.view(state)
        }

        // An empty Maybe from view means no message and no new state; otherwise the result of
        // update's Single is emitted.
        return maybeMsg.flatMapSingleElement { step.update(it, state) }
    }
}
