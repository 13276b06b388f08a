/*
 * Extracts the product list from a search response's data, so a reactive chain can map search hits
 * to plain products.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.model.response.data.ProductSearchHits
import io.reactivex.functions.Function

internal object SearchHitsProducts : Function<GenericResponse.Data<ProductSearchHits>, List<Product>> {
    override fun apply(t: GenericResponse.Data<ProductSearchHits>): List<Product> = t.data.products
}
