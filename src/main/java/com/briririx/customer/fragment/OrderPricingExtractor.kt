/*
 * Unwraps the pricing payload from a successful pricing result, so the chain carries plain
 * OrderPricing values.
 */
package com.briririx.customer.fragment

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.briririx.customer.model.legacy.server_responses.OrderPricing
import com.briririx.customer.model.response.GenericResponse
import io.reactivex.functions.Function

/**
 * Takes only Success values, so failures must be handled earlier in the chain.
 */
object OrderPricingExtractor :
    Function<Result.Success<GenericResponse.Data<OrderPricing>>, OrderPricing> {
    override fun apply(it: Result.Success<GenericResponse.Data<OrderPricing>>): OrderPricing {
        return it.value.data
    }
}
