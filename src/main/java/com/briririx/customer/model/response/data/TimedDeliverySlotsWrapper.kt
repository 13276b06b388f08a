package com.briririx.customer.model.response.data

/**
 * Pairs the ASAP flag with the dated delivery days it sits alongside.
 */
data class TimedDeliverySlotsWrapper(
        val ASAPEnabled: Boolean,
        val DeliveryDates: List<TimedDeliveryDay>
)
