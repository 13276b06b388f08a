/*
 * Predicate that is true only for the very TimeFrame instance it holds, because === compares
 * references, so an equal but separate object does not match.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.legacy.server_requests.TimeFrame

class TimeFrameMatcher(
    private val bounds: CheckoutFragmentStep3.TimingBounds,
    private val timeFrame: TimeFrame
): (TimeFrame) -> Boolean {
    override fun invoke(it: TimeFrame) = it === timeFrame
}
