/*
 * Gson model of a flat category entry with its id, name and a Level number, but no child list.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class CategoryTreeNode(
    @SerializedName("CategoryId") val categoryId: Int,
    @SerializedName("CategoryName") val categoryName: String,
    @SerializedName("Level") val level:Int
)
