/*
 * A function object that, given a secured request client, returns that client's invitationInfo
 * call. The call is a Single that pairs the raw Fuel Response with either the parsed invitation
 * data or a FuelError.
 */
package com.briririx.customer.fragment.page

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.briririx.customer.http.Request
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Invitation
import io.reactivex.Single

internal object InvitationInfoRequest :
    (Request.Secured) -> Single<Pair<Response, Result<GenericResponse.Data<Invitation>, FuelError>>> {
    override fun invoke(it: Request.Secured) = it.invitationInfo()
}
