/*
 * Gson-mapped result of an order check: order id, an ok flag and an optional warning.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class OrderVerification(
    @SerializedName("OrderId") val orderId: Long,
    @SerializedName("VerifyOrderIsOk") val verifyOrderIsOk: Boolean,
    @SerializedName("OrderWarning") val orderWarning: String?
)
