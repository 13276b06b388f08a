/*
 * Wraps a progress value for a CategoryRootPath in the PathResolution state, so a progress stream
 * can be mapped straight into fragment states.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.fragment.page.CategoriesPagerFragment.CategoryRootPath
import com.briririx.customer.model.Progress

internal object ToPathResolution :
    (Progress<CategoryRootPath>) -> CategoriesPagerFragment.State.PathResolution {
    override fun invoke(p1: Progress<CategoryRootPath>): CategoriesPagerFragment.State.PathResolution =
        CategoriesPagerFragment.State.PathResolution(p1)
}
