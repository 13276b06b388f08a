/*
 * Payment gateways with integer ids; SAMAN is the only one.
 */
package com.briririx.customer.model.legacy.server_requests

enum class PaymentGateway(val id: Int) {
    SAMAN(0);
}
