/*
 * Turns each emitted PaymentType into a PaymentStateUpdate reducer that records it as the checkout
 * state's chosen payment.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.legacy.server_requests.PaymentType

import io.reactivex.functions.Function

object PaymentStateMapper: Function<PaymentType, (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State> {
    override fun apply(payment: PaymentType):
        (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {

        return PaymentStateUpdate(payment)
    }
}
