/*
 * Turns a search response into an optional product list: when the data body is null the result is
 * None, otherwise the search hit's products come wrapped in Some.
 */
package com.briririx.customer.fragment

import arrow.core.Option
import arrow.core.toOption
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.model.response.data.ProductSearchHits
import io.reactivex.functions.Function

internal class ListFragmentSearchMapper : Function<GenericResponse.DataNullable<ProductSearchHits>, Option<List<Product>>> {

    override fun apply(r: GenericResponse.DataNullable<ProductSearchHits>) = r.data.toOption()
        .map { it.products }

}
