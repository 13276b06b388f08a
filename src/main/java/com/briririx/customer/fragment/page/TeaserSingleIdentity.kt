/*
 * Passes the given Single through unchanged, so applying it adds no step to the stream.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.response.data.Product
import io.reactivex.Single
import io.reactivex.functions.Function

internal object TeaserSingleIdentity : Function<Single<List<Product>>, Single<List<Product>>> {
    override fun apply(single: Single<List<Product>>): Single<List<Product>> = single
}
