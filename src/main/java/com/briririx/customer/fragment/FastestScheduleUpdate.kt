/*
 * Reducer that sets the delivery timing to a found fastest schedule.
 */
package com.briririx.customer.fragment

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

import com.briririx.customer.model.legacy.server_requests.DeliveryTiming

internal class FastestScheduleUpdate(
    private val timing: Option<DeliveryTiming.Scheduled>
): (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {
    /**
     * None keeps the previous state, including any timing already chosen, while Some rewraps the
     * Scheduled value as the state's delivery timing.
     */
    override fun invoke(last: CheckoutFragmentStep3.State) = when (timing) {
        None -> last
        is Some -> last.copy(deliveryTiming = Some(timing.t))
    }
}
