package com.briririx.customer.model.response.data

/**
 * Search results hold only products, with no filter or brand data.
 */
data class ProductSearchHits(
        val Products: List<Product>
)
