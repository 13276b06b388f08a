/*
 * Holds the full name that Gson reads from the "FullName" JSON field.
 */
package com.briririx.customer.model.legacy.server_responses

import com.google.gson.annotations.SerializedName

data class ChangeFullnameResponse (
    @SerializedName("FullName") val fullName: String?
) {
    constructor(): this(null)
}
