/*
 * Converts a discounted-products filter response into an optional product list, giving None when
 * the response carries no data and Some of its products otherwise.
 */
package com.briririx.customer.fragment

import arrow.core.Option
import arrow.core.toOption
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.model.response.data.ProductFilterHits
import io.reactivex.functions.Function

internal class ListFragmentDiscountedMapper : Function<GenericResponse.DataNullable<ProductFilterHits>, Option<List<Product>>> {

    override fun apply(r: GenericResponse.DataNullable<ProductFilterHits>) = r.data.toOption()
        .map { it.products }

}
