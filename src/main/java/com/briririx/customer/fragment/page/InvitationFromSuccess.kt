/*
 * An Rx map step that pulls the Invitation out of a successful Fuel result by reading its value's
 * data field. It accepts only Result.Success, so it can be applied only after failures are
 * separated out.
 */
package com.briririx.customer.fragment.page

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Invitation
import io.reactivex.functions.Function

internal object InvitationFromSuccess :
    Function<Result.Success<GenericResponse.Data<Invitation>>, Invitation> {
    override fun apply(it: Result.Success<GenericResponse.Data<Invitation>>): Invitation =
        it.value.data
}
