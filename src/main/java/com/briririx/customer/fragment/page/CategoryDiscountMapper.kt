/*
 * Combines a store id and its categories into a triple of that same id, the categories' discount
 * flag and the ids of the main categories, in their original order.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import com.briririx.customer.model.StoreCategories
import io.reactivex.functions.Function

internal object CategoryDiscountMapper : Function<Pair<Option<Long>, StoreCategories>, Triple<Option<Long>, Boolean, List<Int>>> {
    override fun apply(r: Pair<Option<Long>, StoreCategories>): Triple<Option<Long>, Boolean, List<Int>> {
        return Triple(
            r.first,
            r.second.hasDiscount,
            r.second.mainCategories.map { it.categoryId },
        )
    }
}
