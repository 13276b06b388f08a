/*
 * Gson maps one filter attribute value from a response, with its product count and whether it is
 * currently applied.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class FilterAttribute(
    @SerializedName("AttributeValueId") val attributeValueId: Int,
    @SerializedName("ProductCount") val productCount: Int,
    @SerializedName("AttributeValue") val attributeValue: String,
    @SerializedName("IsApplied") val isApplied: Boolean
)
