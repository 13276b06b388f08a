/*
 * Maps an already successful Fuel Result to its payload, the order verification data. It suits
 * streams narrowed to Success beforehand, since it accepts no Failure.
 */
package com.briririx.customer.fragment

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.OrderVerification
import io.reactivex.functions.Function

object UnwrapSuccessValue : Function<Result.Success<GenericResponse.Data<OrderVerification>>, GenericResponse.Data<OrderVerification>> {
    override fun apply(it: Result.Success<GenericResponse.Data<OrderVerification>>): GenericResponse.Data<OrderVerification> = it.value
}
