/*
 * Function from an Int delivery id to an optional fastest scheduled timing, delegating to the held
 * TimingBounds.
 */
package com.briririx.customer.fragment

import arrow.core.Option

import com.briririx.customer.model.legacy.server_requests.DeliveryTiming

class FastestScheduleLookup(
    private val bounds: CheckoutFragmentStep3.TimingBounds
): (Int) -> Option<DeliveryTiming.Scheduled> {
    override fun invoke(i: Int) = bounds.deliveryIdToFastestSchedule(i)
}
