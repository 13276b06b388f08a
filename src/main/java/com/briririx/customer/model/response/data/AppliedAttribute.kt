/*
 * Gson maps AttributeValueId, AttributeId, Name and Value onto one applied attribute with its ids
 * and texts.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class AppliedAttribute(
    @SerializedName("AttributeValueId") val attributeValueId: Int,
    @SerializedName("AttributeId") val attributeId: Int,
    @SerializedName("Name") val name: String,
    @SerializedName("Value") val value: String,
)
