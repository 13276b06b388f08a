package com.briririx.customer.model.response

import com.google.gson.annotations.SerializedName

/**
 * Capitalized property names are kept because JSON keys map to them by name.
 */
data class ActivationErrorResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("ModelState") val modelState: ActiviationModelState
)
