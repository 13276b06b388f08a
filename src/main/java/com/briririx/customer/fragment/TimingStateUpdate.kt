/*
 * Reducer that overwrites deliveryTiming with the given Option, so None clears any previously
 * chosen timing rather than keeping it.
 */
package com.briririx.customer.fragment

import arrow.core.Option

import com.briririx.customer.model.legacy.server_requests.DeliveryTiming

internal class TimingStateUpdate(
    private val timing: Option<DeliveryTiming>
): (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {
    override fun invoke(last: CheckoutFragmentStep3.State) = last.copy(
        deliveryTiming = timing
    )
}
