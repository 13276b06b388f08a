/*
 * Holds per-field registration validation messages and flattens them into one list.
 */
package com.briririx.customer.model.response

import arrow.core.toOption

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegisterModelState(
    @Expose @SerializedName("request.PhoneNumber") val phone: List<String>?,
    @Expose @SerializedName("request.Email") val email: List<String>?,
    @Expose @SerializedName("request.Password") val pass: List<String>?,
) {
    /**
     * Null fields are skipped, and order is phone, email, pass; phone [a], email null, pass [b]
     * yields [a, b].
     */
    fun errorsList() = phone.toOption().toList().plus(email.toOption().toList()).plus(pass.toOption().toList()).flatten()
}
