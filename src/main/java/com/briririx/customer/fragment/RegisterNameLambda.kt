/*
 * Holds a name and, given a secured request, calls the request's name method with it. It returns
 * that call's Single, which pairs the Fuel response with a result of either GenericResponse.NoData
 * or FuelError.
 */
package com.briririx.customer.fragment

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.briririx.customer.http.Request
import com.briririx.customer.model.response.GenericResponse
import io.reactivex.Single

class RegisterNameLambda(private val name: String) :
    Function1<Request.Secured, Single<Pair<Response, Result<GenericResponse.NoData, FuelError>>>> {
    override fun invoke(request: Request.Secured) = request.name(name)
}
