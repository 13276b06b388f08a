/*
 * Turns each emitted bringPos flag into a state reducer that sets a cash payment carrying that
 * flag.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Function

object BringPosMapper : Function<Boolean, (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State> {
    override fun apply(bringPos: Boolean):
        (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {

        return BringPosStateUpdate(bringPos)
    }
}
