/*
 * Each payment type carries its payment-method code from RegisterOrderRequest, along with any
 * extra data it needs.
 */
package com.briririx.customer.model.legacy.server_requests

sealed class PaymentType(val code: Int) {
    data class Online(val paymentGateway: PaymentGateway) : PaymentType(RegisterOrderRequest.PAYMENT_METHOD_ONLINE)
    data class Cash(val bringPos: Boolean) : PaymentType(RegisterOrderRequest.PAYMENT_METHOD_CASH_ON_DELIVERY)
    object Credit : PaymentType(RegisterOrderRequest.PAYMENT_METHOD_CREDIT)
}
