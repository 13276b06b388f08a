package com.briririx.customer.model.response.data

/**
 * OrderWarning may be null, so readers must handle its absence.
 */
data class OrderVerification(
    val OrderId: Long,
    val VerifyOrderIsOk: Boolean,
    val OrderWarning: String?
)
