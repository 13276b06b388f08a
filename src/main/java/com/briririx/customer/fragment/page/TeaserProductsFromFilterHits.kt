/*
 * Pulls products from a filter response: null data becomes an empty list, otherwise the products
 * of that data are returned.
 */
package com.briririx.customer.fragment.page

import arrow.core.toOption
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.model.response.data.ProductFilterHits
import io.reactivex.functions.Function

internal object TeaserProductsFromFilterHits : Function<GenericResponse.DataNullable<ProductFilterHits>, List<Product>> {
    override fun apply(it: GenericResponse.DataNullable<ProductFilterHits>): List<Product> = it.data.toOption().toList().flatMap { it.products }
}
