package com.briririx.customer.model.response.data

/**
 * Single-flag wrapper; ItsFavorite tells whether the product is favored.
 */
data class IsFavoredProductWrapper(
    val ItsFavorite: Boolean
)
