/*
 * Gson model of one brand entry: its id, its name, a Count number and the IsApplied flag.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class Brand(
    @SerializedName("BrandId") val brandId: Int,
    @SerializedName("Name") val name: String,
    @SerializedName("Count") val count: Int,
    @SerializedName("IsApplied") val isApplied: Boolean,
)
