/*
 * Envelope whose single field reads the order from the "OrderDetails" JSON key.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class OrderDetailsWrapped(
        @SerializedName("OrderDetails") val orderDetails : OrderDetails
)
