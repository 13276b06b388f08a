/*
 * Binds one coordinate into a function that asks a GMSRequest for geocoding data about it, so the
 * client can be supplied later in a stream.
 */
package com.briririx.customer.fragment.page

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.android.gms.maps.model.LatLng
import com.briririx.customer.http.GMSRequest
import com.briririx.customer.model.response.GeocodingResponse
import io.reactivex.Single
import io.reactivex.functions.Function

internal class GeocodeRequest(private val latLng: LatLng) : Function<GMSRequest, Single<Pair<Response, Result<GeocodingResponse, FuelError>>>> {
    /**
     * The fixed "fa" argument is passed on every request, and the Single pairs the raw response
     * with either the parsed body or a FuelError.
     */
    override fun apply(it: GMSRequest): Single<Pair<Response, Result<GeocodingResponse, FuelError>>>
            = it.locationInfo(latLng, "fa")
}
