/*
 * Builds the request that saves an address typed into the checkout form. Given a secured request,
 * it calls addAddress with the form's fields and the pass's current location. It returns a Single
 * of the raw response paired with the parsed result.
 */
package com.briririx.customer.fragment

import arrow.core.getOrElse
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.briririx.customer.http.Request
import com.briririx.customer.model.ShoppingPass
import com.briririx.customer.model.legacy.server_responses.AddedAddress
import com.briririx.customer.model.response.GenericResponse
import io.reactivex.Single

class AddAddressRequestFunction(
    private val pass: ShoppingPass,
    private val step: CheckoutFragmentStep2,
    private val form: CheckoutFragmentStep2.AddressType.OfForm
) : Function1<Request.Secured, Single<Pair<Response, Result<GenericResponse.Data<AddedAddress>, FuelError>>>> {

    override fun invoke(
        it: Request.Secured
    ): Single<Pair<Response, Result<GenericResponse.Data<AddedAddress>, FuelError>>> {
        // An absent address line is sent as an empty string instead of failing the request.
        return it
            .addAddress(
                form.addressLine.getOrElse { "" },
                pass.addressable.location(),
                form.description,
                form.houseNo,
                form.floorNo,
                form.doorNo
            )
    }
}
