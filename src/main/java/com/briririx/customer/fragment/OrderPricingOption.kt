/*
 * Wraps a pricing as a present Option value, to match state fields where pricing may be absent.
 */
package com.briririx.customer.fragment

import arrow.core.Option
import com.briririx.customer.model.legacy.server_responses.OrderPricing
import io.reactivex.functions.Function

object OrderPricingOption : Function<OrderPricing, Option<OrderPricing>> {
    override fun apply(it: OrderPricing): Option<OrderPricing> {
        return Option(it)
    }
}
