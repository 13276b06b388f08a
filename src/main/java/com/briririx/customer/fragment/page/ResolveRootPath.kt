/*
 * Builds the CategoryRootPath for the Init state's target category. If the target is already among
 * the main categories, its own id is used with an empty path. Otherwise the path is fetched from
 * the server, wrapped by NetGuard's retry, and any error that still reaches onErrorReturn gives -1
 * with an empty list. Both branches then join with the store root categories.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import arrow.core.Some
import arrow.syntax.collections.tail
import arrow.syntax.function.tripled
import com.briririx.customer.fragment.page.CategoriesPagerFragment.CategoryRootPath
import com.briririx.customer.http.NetGuard
import com.briririx.customer.model.response.data.MainCategoryPresentable
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.request
import io.reactivex.Single
import io.reactivex.functions.Function

internal class ResolveRootPath(
    val outer: LoadRootPath,
) : Function<Option<MainCategoryPresentable>, Single<CategoriesPagerFragment.CategoryRootPath>> {
    override fun apply(mpOpt: Option<MainCategoryPresentable>): Single<CategoriesPagerFragment.CategoryRootPath> {
        // This requires State.Init, like FindMatchingPresentable; it is read once so both branches
        // share it.
        val targetCategoryId = (outer.state as CategoriesPagerFragment.State.Init).targetCategoryId
        return when (mpOpt) {
            // Target is itself a main category: no path lookup needed
            is Some -> Single.just(targetCategoryId to emptyList<Int>())
            else -> NetGuard.RetryInterval(Interaction(outer.fragment)).invoke(
                request().unsecured().categoryPathToRoot(outer.storeId, targetCategoryId)
                    .flatten().map(ParseCategoryIds)
                    .map {
                        // With parsed ids [10, 20, 30] and target 40, this gives 10 to [20, 30,
                        // 40]; an empty list makes first() throw and fails this request.
                        it.first() to it.tail() + targetCategoryId
                    }
            ).onErrorReturn(FallbackRootPath)
        }
        .map {
            // Both branches meet here as a (rootId, path) pair; adding storeRootCats gives the
            // three arguments for CategoryRootPath's constructor.
            Triple(outer.storeRootCats, it.first, it.second)
        }.map((::CategoryRootPath).tripled())
    }
}
