/*
 * Unwraps an optional product list, yielding an empty list for None so downstream code never
 * receives a missing value.
 */
package com.briririx.customer.fragment

import arrow.core.Option
import arrow.core.getOrElse
import com.briririx.customer.model.response.data.Product
import io.reactivex.functions.Function

internal class ListFragmentProductsOrEmpty : Function<Option<List<Product>>, List<Product>> {

    override fun apply(it: Option<List<Product>>) = it.getOrElse { emptyList() }

}
