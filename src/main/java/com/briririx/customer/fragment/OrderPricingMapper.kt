package com.briririx.customer.fragment

import arrow.core.Option
import arrow.core.Some
import com.briririx.customer.fragment.CheckoutFragmentStep2.Discount
import com.briririx.customer.model.legacy.server_responses.OrderPricing
import io.reactivex.functions.Function

class OrderPricingMapper(private val state: CheckoutFragmentStep2.State) :
    Function<Option<OrderPricing>, CheckoutFragmentStep2.State> {
    // A positive discount amount marks the submitted code as valid; otherwise a previously valid code goes back to editing
    override fun apply(pricing: Option<OrderPricing>) = state.copy(pricing = pricing, discount =
    when {
        // Requires the current discount to hold a submittable code, or orNull()!! throws; the
        // Valid discount keeps that code.
        pricing is Some && pricing.t.discountCodeAmount > 0 -> Discount(Discount.State.Valid, state.discount.submittableCode().orNull()!!)
        // Also reached when pricing is None or the amount is zero.
        state.discount.state is Discount.State.Valid -> Discount(Discount.State.Editing, state.discount.code)
        else -> state.discount
    })
}
