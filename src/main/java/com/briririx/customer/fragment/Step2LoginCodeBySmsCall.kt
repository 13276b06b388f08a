/*
 * Adapts request.loginCodeBySms to a one-argument function. Given a phone number, it returns a
 * Single that pairs the raw Response with a Result holding either GenericResponse.NoData or a
 * FuelError.
 */
package com.briririx.customer.fragment

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.briririx.customer.http.Request
import com.briririx.customer.model.response.GenericResponse
import io.reactivex.Single

private class Step2LoginCodeBySmsCall(private val request: Request) :
    Function1<String, Single<Pair<Response, Result<GenericResponse.NoData, FuelError>>>> {
    override fun invoke(phoneNumber: String) =
        request.loginCodeBySms(phoneNumber)
}
