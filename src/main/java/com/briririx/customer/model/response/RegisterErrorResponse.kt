/*
 * Maps a registration error body to a Message plus per-field validation errors under ModelState.
 */
package com.briririx.customer.model.response

import com.google.gson.annotations.SerializedName

data class RegisterErrorResponse(
    @SerializedName("Message") val message: String,
    @SerializedName("ModelState") val modelState: RegisterModelState,
)
