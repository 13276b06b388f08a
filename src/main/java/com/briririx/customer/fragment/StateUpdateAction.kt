package com.briririx.customer.fragment

import arrow.core.None
import arrow.core.Some
import io.reactivex.functions.Action

class StateUpdateAction(private val outer: StateUpdateFunction, private val init: CheckoutFragmentStep3.State) : Action {
    // Without a chosen delivery timing, fall back to the fastest one available
    override fun run() = outer.step.let { it.state = (when (init.deliveryTiming) {
        is None -> {
            val deliveryTiming = outer.bounds.fastestDelivery()
            // Credit is refreshed only when timing is unset; a chosen timing keeps init as is,
            // including its credit.
            init.copy(deliveryTiming = deliveryTiming, credit = outer.currentCredit)
        }
        is Some -> init
    }) }
}
