/*
 * Holds a Gson-parsed delivery-slot response: whether ASAP delivery is enabled, plus the list of
 * delivery days.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class TimedDeliverySlotsWrapper(
        @SerializedName("ASAPEnabled") val asapEnabled: Boolean,
        @SerializedName("DeliveryDates") val deliveryDates: List<TimedDeliveryDay>
)
