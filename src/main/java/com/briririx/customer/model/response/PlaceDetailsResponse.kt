/*
 * Holds a single Google Maps place-details result as one response value.
 */
package com.briririx.customer.model.response

import com.google.maps.model.PlaceDetails

data class PlaceDetailsResponse(
    val result: PlaceDetails,
)
