/*
 * Wraps a list of Google Maps geocoding results as one response value.
 */
package com.briririx.customer.model.response

import com.google.maps.model.GeocodingResult

data class GeocodingResponse(
    val results: List<GeocodingResult>,
)
