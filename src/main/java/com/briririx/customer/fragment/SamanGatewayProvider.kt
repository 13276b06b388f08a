/*
 * Supplier that returns the PaymentGateway.SAMAN constant on every call.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.legacy.server_requests.PaymentGateway

object SamanGatewayProvider: () -> PaymentGateway {
    override fun invoke(): PaymentGateway = PaymentGateway.SAMAN
}
