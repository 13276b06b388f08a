/*
 * Holds activation-code validation messages and flattens them into one list.
 */
package com.briririx.customer.model.response

import arrow.core.toOption
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ActivationModelState(
    @Expose
    @SerializedName("request.ActivationCode")
    val code: List<String>?
) {
    fun errorsList(): List<String> {
        val errors = arrayListOf<String>()
        // A null code becomes None, giving an empty list instead of an exception.
        code.toOption().toList().forEach { errors.addAll(it) }
        return errors
    }
}
