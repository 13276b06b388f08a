/*
 * Holds a store's main categories and discount flag; EMPTY gives a value with no categories and no
 * discount.
 */
package com.briririx.customer.model

import com.briririx.customer.model.response.data.MainCategories
import com.briririx.customer.model.response.data.MainCategoryPresentable

data class StoreCategories(
        val hasDiscount: Boolean,
        val mainCategories: List<MainCategories.MainCategory>
) {
    companion object {
        val EMPTY = StoreCategories(false, emptyList())
    }

    /**
     * Delegates to MainCategoryPresentable with both fields.
     */
    fun mainCategoryPresentables(): List<MainCategoryPresentable> = MainCategoryPresentable(hasDiscount, mainCategories)

    val hasMainCategories: Boolean get() = mainCategories.isNotEmpty()
}
