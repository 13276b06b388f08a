/*
 * Gson-mapped registration response holding an id and a token.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class Registration(@SerializedName("Id") val id: Long, @SerializedName("Token") val token: String)
