/*
 * Same shape as Step2LoginCodeBySmsCall but delegates to request.loginCodeOverPhone. It yields a
 * Single pairing the raw Response with a NoData-or-FuelError Result for the given phone number.
 */
package com.briririx.customer.fragment

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.briririx.customer.http.Request
import com.briririx.customer.model.response.GenericResponse
import io.reactivex.Single

private class Step2LoginCodeOverPhoneCall(private val request: Request) :
    Function1<String, Single<Pair<Response, Result<GenericResponse.NoData, FuelError>>>> {
    override fun invoke(phoneNumber: String) =
        request.loginCodeOverPhone(phoneNumber)
}
