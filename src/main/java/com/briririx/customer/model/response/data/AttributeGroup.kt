/*
 * Gson model placing a list of filter attributes under one attribute id and its name.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class AttributeGroup(
    @SerializedName("AttributeName") val attributeName: String,
    @SerializedName("AttributeId") val attributeId: Int,
    @SerializedName("FilterAttributes") val filterAttributes: List<FilterAttribute>,
)
