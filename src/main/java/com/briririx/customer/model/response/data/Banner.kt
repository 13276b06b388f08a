/*
 * Gson model of one banner, carrying both an image path and an image URL string.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("ImagePath") val imagePath: String,
    @SerializedName("ImageUrl") val imageUrl: String,
)
