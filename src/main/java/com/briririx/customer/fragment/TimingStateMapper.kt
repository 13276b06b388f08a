/*
 * Maps each optional delivery timing to a TimingStateUpdate reducer, where, unlike in
 * FastestScheduleUpdate, an empty Option is stored as it is.
 */
package com.briririx.customer.fragment

import arrow.core.Option

import com.briririx.customer.model.legacy.server_requests.DeliveryTiming

import io.reactivex.functions.Function

object TimingStateMapper:
    Function<Option<DeliveryTiming>, (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State> {

    override fun apply(timing: Option<DeliveryTiming>):
        (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {

        return TimingStateUpdate(timing)
    }
}
