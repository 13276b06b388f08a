/*
 * Extracts the products from a search response with nullable data, returning an empty list when
 * data or its products are null, so the result is never null.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.model.response.data.ProductSearchHits
import io.reactivex.functions.Function

internal object SimilarProductsOrEmpty : Function<GenericResponse.DataNullable<ProductSearchHits>, List<Product>> {
    override fun apply(r: GenericResponse.DataNullable<ProductSearchHits>) = r.data?.products ?: emptyList()
}
