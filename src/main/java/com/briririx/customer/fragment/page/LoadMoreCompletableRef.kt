/*
 * Wraps SearchFragment.loadMoreCompletable as a plain five-argument Kotlin function value. Each
 * call forwards every argument unchanged and returns the fragment's Completable as it is.
 */
package com.briririx.customer.fragment.page

import androidx.recyclerview.widget.RecyclerView
import arrow.core.Option
import io.reactivex.Completable

class LoadMoreCompletableRef(
    private val fragment: SearchFragment
): (RecyclerView, Option<Long>, String, Option<Long>, Int) -> Completable {
    override fun invoke(
        rv: RecyclerView,
        sId: Option<Long>,
        term: String,
        uId: Option<Long>,
        limit: Int
    ): Completable {
        return fragment.loadMoreCompletable(rv, sId, term, uId, limit)
    }
}
