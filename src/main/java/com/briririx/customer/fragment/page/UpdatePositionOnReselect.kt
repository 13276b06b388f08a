/*
 * On reselecting a tab, first purges that tab's content, then records the new position for the
 * resolved path; andThen keeps that order.
 */
package com.briririx.customer.fragment.page

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class UpdatePositionOnReselect(private val resolver: ResolvePathTabs,private val s: CategoriesPagerFragment.CategoryRootPath) : Function<Int, CompletableSource> {

    override fun apply(newPos: Int): Completable {
        return resolver.fragment.purge(newPos).andThen(resolver.fragment.updatePos(s,newPos))
    }

}
