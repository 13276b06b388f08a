/*
 * Reducer that always sets paymentType to Some of the given payment and copies every other field
 * from the previous state.
 */
package com.briririx.customer.fragment

import arrow.core.Some

import com.briririx.customer.model.legacy.server_requests.PaymentType

internal class PaymentStateUpdate(
    private val payment: PaymentType
): (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {
    override fun invoke(last: CheckoutFragmentStep3.State) = last.copy(
        paymentType = Some(payment)
    )
}
