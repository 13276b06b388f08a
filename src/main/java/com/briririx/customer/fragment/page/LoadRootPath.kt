/*
 * Holds the fragment, state, store id and root categories for one root-path lookup. Given the
 * main-category presentables, it searches them lazily for the target category and passes the
 * optional match to ResolveRootPath. Both helpers read these fields back through this object.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import com.briririx.customer.model.StoreCategories
import com.briririx.customer.model.response.data.MainCategoryPresentable
import io.reactivex.Single
import io.reactivex.functions.Function

internal class LoadRootPath(
    val fragment: CategoriesPagerFragment,
    val state: CategoriesPagerFragment.State,
    val storeId: Option<Long>,
    val storeRootCats: StoreCategories,
) : Function<List<MainCategoryPresentable>, Single<CategoriesPagerFragment.CategoryRootPath>> {
    override fun apply(mps: List<MainCategoryPresentable>): Single<CategoriesPagerFragment.CategoryRootPath> {
        // The search runs inside fromCallable, so it happens only on subscription and a thrown
        // cast error becomes an error signal.
        return Single.fromCallable(FindMatchingPresentable(this, mps))
            .flatMap(ResolveRootPath(this))
    }
}
