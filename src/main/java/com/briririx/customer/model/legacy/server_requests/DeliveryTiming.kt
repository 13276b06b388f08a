/*
 * Gives each delivery timing the delivery-type code defined in RegisterOrderRequest; only
 * Scheduled carries a date and time frame.
 */
package com.briririx.customer.model.legacy.server_requests

import org.threeten.bp.LocalDate

sealed class DeliveryTiming(val code: Int) {
    data class Scheduled(val date: LocalDate, val timeFrame: TimeFrame) : DeliveryTiming(RegisterOrderRequest.DELIVERY_TYPE_DELAYED)
    object TodayAsap : DeliveryTiming(RegisterOrderRequest.DELIVERY_TYPE_INSTANT)
}
