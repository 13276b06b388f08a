/*
 * Pulls the results list out of a geocoding response, so later stream steps work on the results
 * alone.
 */
package com.briririx.customer.fragment.page

import com.google.maps.model.GeocodingResult
import com.briririx.customer.model.response.GeocodingResponse
import io.reactivex.functions.Function

internal object GeocodingResultsMapper : Function<GeocodingResponse, List<GeocodingResult>> {
    override fun apply(t: GeocodingResponse): List<GeocodingResult> = t.results
}
