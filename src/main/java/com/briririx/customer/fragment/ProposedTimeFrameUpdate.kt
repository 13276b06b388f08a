/*
 * Reducer that asks the fragment step for a delivery timing fitting the chosen time frame and
 * stores the result.
 */
package com.briririx.customer.fragment

import arrow.core.Some

import com.briririx.customer.model.legacy.server_requests.TimeFrame

internal class ProposedTimeFrameUpdate(
    private val mapper: ProposedTimeFrameMapper,
    private val frame: TimeFrame
): (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {
    /**
     * The step also receives the previous state's delivery timing, so the proposal can take the
     * earlier selection into account.
     */
    override fun invoke(last: CheckoutFragmentStep3.State) = mapper.step
        .proposedTimeFrameForSchedule(
            mapper.bounds,
            frame,
            last.deliveryTiming
        )
        .fold(
            { last },
            {
                last.copy(
                    deliveryTiming = Some(it)
                )
            }
        )
}
