/*
 * Pairs each incoming StoreCategories with the store id fixed at construction, which gives the
 * input shape CategoryDiscountMapper takes.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import com.briririx.customer.model.StoreCategories
import io.reactivex.functions.Function

internal class StoreIdPairer(
    val storeId: Option<Long>,
) : Function<StoreCategories, Pair<Option<Long>, StoreCategories>> {
    override fun apply(c: StoreCategories): Pair<Option<Long>, StoreCategories> {
        return storeId to c
    }
}
