/*
 * An Rx step for the invitation response pair: it calls toastedFailure with the fragment's
 * context, then turns the outcome through toSingle into a Single of the successful result. If the
 * fragment has no context, fragment.context!! throws, and Rx routes that exception to the stream's
 * error.
 */
package com.briririx.customer.fragment.page

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Invitation
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import io.reactivex.Single
import io.reactivex.functions.Function

internal class InviteLinkFailureHandler(private val fragment: HomeFragment) :
    Function<Pair<Response, Result<GenericResponse.Data<Invitation>, FuelError>>, Single<Result.Success<GenericResponse.Data<Invitation>>>> {
    override fun apply(it: Pair<Response, Result<GenericResponse.Data<Invitation>, FuelError>>): Single<Result.Success<GenericResponse.Data<Invitation>>> =
        it.toastedFailure(fragment.context!!).toSingle()
}
