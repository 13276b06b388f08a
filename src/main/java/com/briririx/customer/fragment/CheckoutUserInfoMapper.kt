/*
 * Unwraps a successful Fuel Result carrying a GenericResponse.Data into the UserInfo it holds.
 */
package com.briririx.customer.fragment

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.briririx.customer.model.legacy.server_responses.UserInfo
import com.briririx.customer.model.response.GenericResponse
import io.reactivex.functions.Function

object CheckoutUserInfoMapper:
    Function<Result.Success<GenericResponse.Data<UserInfo>>, UserInfo> {
    /**
     * The parameter type admits only Result.Success, so a stream must narrow out failures before
     * this mapping step.
     */
    override fun apply(it: Result.Success<GenericResponse.Data<UserInfo>>) =
        it.value.data
}
