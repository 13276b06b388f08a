/*
 * Turns a category filter response into an optional product list: a null data body becomes None,
 * otherwise the hit's products are wrapped in Some.
 */
package com.briririx.customer.fragment

import arrow.core.Option
import arrow.core.toOption
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.model.response.data.ProductFilterHits
import io.reactivex.functions.Function

internal class ListFragmentCategoryMapper : Function<GenericResponse.DataNullable<ProductFilterHits>, Option<List<Product>>> {

    override fun apply(r: GenericResponse.DataNullable<ProductFilterHits>) = r.data.toOption()
        .map { it.products }

}
