/*
 * Maps each emitted TimeFrame to a ProposedTimeFrameUpdate reducer that reads this mapper's step
 * and bounds when it runs.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.legacy.server_requests.TimeFrame

import io.reactivex.functions.Function

class ProposedTimeFrameMapper(
    val step: CheckoutFragmentStep3,
    val bounds: CheckoutFragmentStep3.TimingBounds
): Function<TimeFrame, (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State> {

    override fun apply(frame: TimeFrame):
        (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {

        // Passes this mapper itself, so the reducer reaches step and bounds through it when
        // invoked.
        return ProposedTimeFrameUpdate(this, frame)
    }
}
