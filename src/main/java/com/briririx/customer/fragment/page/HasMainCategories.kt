/*
 * Predicate that passes store categories only when their main-category list is not empty.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.StoreCategories
import io.reactivex.functions.Predicate

internal object HasMainCategories : Predicate<StoreCategories> {
    override fun test(it: StoreCategories): Boolean = it.mainCategories.isNotEmpty()
}
