package com.briririx.customer.model.response.data

/**
 * This wrapper holds one OrderDetails; unwrap it before calling destination() or origin().
 */
data class OrderDetailsWrapped(
        val OrderDetails : OrderDetails
)
