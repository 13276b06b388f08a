/*
 * Wraps each optional fastest schedule in a FastestScheduleUpdate reducer, so a stream of
 * schedules becomes a stream of transformations on CheckoutFragmentStep3.State.
 */
package com.briririx.customer.fragment

import arrow.core.Option

import com.briririx.customer.model.legacy.server_requests.DeliveryTiming

import io.reactivex.functions.Function

object FastestScheduleMapper:
    Function<Option<DeliveryTiming.Scheduled>, (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State> {

    override fun apply(timing: Option<DeliveryTiming.Scheduled>):
        (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {

        return FastestScheduleUpdate(timing)
    }
}
