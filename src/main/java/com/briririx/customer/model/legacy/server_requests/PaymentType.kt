package com.briririx.customer.model.legacy.server_requests

/**
 * Codes: Cash 0, Online 1, Credit 4. Online also carries its gateway.
 */
sealed class PaymentType(val code: Int) {
    data class Online(val paymentGateway: PaymentGateway) : PaymentType(1)
    data class Cash(val bringPos: Boolean) : PaymentType(0)
    object Credit : PaymentType(4)
}
