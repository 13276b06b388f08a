/*
 * Returns the store's main-category presentables in reversed order on each call, as a new list
 * that leaves the stored order unchanged.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.StoreCategories
import com.briririx.customer.model.response.data.MainCategoryPresentable
import java.util.concurrent.Callable

internal class ReversedPresentables(
    val storeRootCats: StoreCategories,
) : Callable<List<MainCategoryPresentable>> {
    override fun call(): List<MainCategoryPresentable> =
        storeRootCats.mainCategoryPresentables().reversed()
}
