/*
 * Wraps the Gson-parsed flag that says whether a product is favorited.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class IsFavoredProductWrapper(
    @SerializedName("ItsFavorite") val itsFavorite: Boolean
)
