/*
 * Unwraps the payload of a successful add-address result, so later steps receive the AddedAddress
 * itself.
 */
package com.briririx.customer.fragment

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.briririx.customer.model.legacy.server_responses.AddedAddress
import com.briririx.customer.model.response.GenericResponse
import io.reactivex.functions.Function

/**
 * This mapper accepts only Success values, so failures must be filtered or handled earlier in the
 * chain.
 */
object AddAddressResultMapper : Function<Result.Success<GenericResponse.Data<AddedAddress>>, AddedAddress> {
    override fun apply(
        it: Result.Success<GenericResponse.Data<AddedAddress>>
    ): AddedAddress {
        return it.value.data
    }
}
