package com.briririx.customer.fragment

import androidx.recyclerview.widget.RecyclerView
import arrow.core.Option
import io.reactivex.Completable

/**
 * Passes all five arguments, in the same order, to the fragment's loadMoreCompletable.
 */
class LoadMoreCompletableReference(private val fragment: CategoryProducts.ListFragment) :
    Function5<Option<Long>, RecyclerView, Int, Option<Long>, Int, Completable> {
    override fun invoke(
        p1: Option<Long>, p2: RecyclerView, p3: Int, p4: Option<Long>, p5: Int
    ): Completable = fragment.loadMoreCompletable(p1, p2, p3, p4, p5)
}
