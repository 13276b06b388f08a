package com.briririx.customer.model.response

/**
 * Capitalized property names are kept because JSON keys map to them by name.
 */
data class ActivationErrorResponse(
    val Message: String,
    val ModelState: ActiviationModelState
)
