/*
 * Reducer that switches the checkout state's payment type to Cash, carrying the given bringPos
 * flag.
 */
package com.briririx.customer.fragment

import arrow.core.Some

import com.briririx.customer.model.legacy.server_requests.PaymentType

internal class BringPosStateUpdate(
    private val bringPos: Boolean
): (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {
    /**
     * Copies the previous state, so other fields stay as they were and any earlier payment choice
     * is replaced.
     */
    override fun invoke(last: CheckoutFragmentStep3.State) = last.copy(
        paymentType = Some(
            PaymentType.Cash(bringPos = bringPos)
        )
    )
}
