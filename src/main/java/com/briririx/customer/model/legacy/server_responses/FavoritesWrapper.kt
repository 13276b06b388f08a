/*
 * Wraps the "Favorites" JSON array as a nullable product list; the no-argument constructor leaves
 * it null.
 */
package com.briririx.customer.model.legacy.server_responses

import com.briririx.customer.model.response.data.Product
import com.google.gson.annotations.SerializedName

data class FavoritesWrapper (
    @SerializedName("Favorites") val favorites: ArrayList<Product>?
) {
    constructor() : this(null)
}
