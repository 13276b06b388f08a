/*
 * Finds the first main-category presentable whose id equals the Init state's target category id,
 * or None if none matches.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import arrow.syntax.collections.firstOption
import com.briririx.customer.model.response.data.MainCategoryPresentable
import java.util.concurrent.Callable

internal class FindMatchingPresentable(
    val outer: LoadRootPath,
    val mps: List<MainCategoryPresentable>,
) : Callable<Option<MainCategoryPresentable>> {

    override fun call(): Option<MainCategoryPresentable> = mps.firstOption {
        // The cast requires outer.state to be State.Init; any other state throws here, and under
        // Single.fromCallable this becomes an error.
        it.id() == (outer.state as CategoriesPagerFragment.State.Init).targetCategoryId
    }
}
