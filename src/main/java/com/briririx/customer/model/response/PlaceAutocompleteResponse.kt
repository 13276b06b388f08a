/*
 * Wraps a list of Google Maps autocomplete predictions as one response.
 */
package com.briririx.customer.model.response

import com.google.maps.model.AutocompletePrediction

data class PlaceAutocompleteResponse(
    val predictions: List<AutocompletePrediction>,
)
