/*
 * Wraps the fragment's category click as an Rx Function, so an emitted category id flat-maps into
 * that click's Completable.
 */
package com.briririx.customer.fragment.page

import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal fun categoryClickCompletable(fragment: MainFragment): Function<Int, CompletableSource> =
    Function<Int, CompletableSource>
{ catId ->
    fragment.onCategoryClicked(catId)
}
