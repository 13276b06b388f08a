/*
 * Gson-mapped search result holding only the list of matching products.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class ProductSearchHits(
        @SerializedName("Products") val products: List<Product>
)
