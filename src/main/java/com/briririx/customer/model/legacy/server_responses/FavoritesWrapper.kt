package com.briririx.customer.model.legacy.server_responses

import com.briririx.customer.model.response.data.Product

data class FavoritesWrapper (
    val Favorites: ArrayList<Product>?
) {
    /**
     * Parameterless constructor leaves Favorites null, so readers must handle a missing list.
     */
    constructor() : this(null)
}
