/*
 * Fetches a product by id through the unsecured request API, passing the optional store id, then
 * unwraps the response data and pairs the product with its category id.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.request
import io.reactivex.Single
import io.reactivex.functions.Function

internal val ProductByIdFlatMapper =
    Function<Pair<Option<Long>, Long>, Single<Pair<Product, Int>>>
{ (storeOpt, pId) ->
    request().unsecured().productById(storeOpt, pId).flatten()
        .map(ProductFromResponse)
        .map(ProductWithCategory)
}
