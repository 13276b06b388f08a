/*
 * Builds a store's category listing from two requests. One request fetches the main categories,
 * and the other looks for discounted products, but only when a store id is given. Zip combines the
 * two results, so the listing is emitted only after both succeed. A missing response body becomes
 * an empty category list or a false discount flag.
 */
package com.briririx.customer.http

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption

import com.briririx.customer.model.ProductFilterParams
import com.briririx.customer.model.StoreCategories
import com.briririx.customer.model.response.data.ProductFilterHits
import com.briririx.customer.util.syntax.flatten

import io.reactivex.Single

object CompoundRequest {

    fun mainAndDiscountedCategories(
        storeId: Option<Long>
    ): Single<StoreCategories> {
        // Both calls share this single Request instance.
        val request = Request()

        // Discounted products are only looked up when a store is given
        val filter: Single<Option<ProductFilterHits>> = when (storeId) {
            is None -> Single.just(None)
            is Some -> request.filteredProducts(ProductFilterParams.discounted(storeId.t, 1), true, None)
                .flatten()
                .map { it.data.toOption() }
        }

        val all = request.mainCategories(storeId).flatten().map { it.data.toOption() }

        // If either source fails, zip fails too, and no partial result is emitted.
        return Single.zip(all, filter, { a, b -> a to b })
            .map { (all, discounted) ->
                val hasDiscounted = discounted.exists { it.products.isNotEmpty() }

                val categories = when (all) {
                    is None -> emptyList()
                    is Some -> all.t.categories
                }

                StoreCategories(hasDiscounted, categories)
            }
    }

}
