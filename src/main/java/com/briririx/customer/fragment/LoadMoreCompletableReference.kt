/*
 * Adapts the fragment's loadMoreCompletable into a five-argument function object, passing store
 * id, list view, category id, user id and page through unchanged.
 */
package com.briririx.customer.fragment

import androidx.recyclerview.widget.RecyclerView
import arrow.core.Option
import io.reactivex.Completable

class LoadMoreCompletableReference(private val fragment: CategoryProducts.ListFragment) :
    Function5<Option<Long>, RecyclerView, Int, Option<Long>, Int, Completable> {
    override fun invoke(
        storeId: Option<Long>, view: RecyclerView, categoryId: Int, userId: Option<Long>, page: Int
    ): Completable = fragment.loadMoreCompletable(storeId, view, categoryId, userId, page)
}
