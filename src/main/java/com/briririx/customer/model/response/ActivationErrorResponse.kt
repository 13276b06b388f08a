package com.briririx.customer.model.response

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys are capitalized; SerializedName maps each to its property.
 */
data class ActivationErrorResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("ModelState") val modelState: ActivationModelState
)
