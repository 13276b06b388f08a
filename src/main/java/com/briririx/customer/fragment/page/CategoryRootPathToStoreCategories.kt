/*
 * Extracts the store's root categories from a resolved category path, for use as an Rx map step.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.StoreCategories

import io.reactivex.functions.Function

object CategoryRootPathToStoreCategories :Function<CategoriesPagerFragment.CategoryRootPath,StoreCategories>{
    override fun apply(s: CategoriesPagerFragment.CategoryRootPath): StoreCategories {
        return s.storeRootCats
    }
}
