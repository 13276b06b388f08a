/*
 * A predicate that keeps indexed entries whose optional delivery day matches the given date.
 */
package com.briririx.customer.fragment

import arrow.core.Option
import com.briririx.customer.model.legacy.server_requests.TimeFrame
import org.threeten.bp.LocalDate

class DeliveryFrameFilter(private val date: LocalDate) : (Pair<Int, Option<Pair<LocalDate, List<TimeFrame>>>>) -> Boolean {
    /**
     * None yields false, and Some matches only when its date equals the stored date.
     */
    override fun invoke(it: Pair<Int, Option<Pair<LocalDate, List<TimeFrame>>>>): Boolean =
        it.second.exists { it.first == date }
}
