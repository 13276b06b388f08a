package com.briririx.customer.model.response

/**
 * Registration error body; per-field messages are held in ModelState.
 */
data class RegisterErrorResponse(
    val Message: String,
    val ModelState: RegisterModelState,
)
