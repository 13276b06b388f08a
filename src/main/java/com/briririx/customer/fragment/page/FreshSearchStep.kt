/*
 * Turns a page of search results into a Completable that waits for the next trigger and may then
 * rerun the search. It races three sources with Maybe.amb: the basket sync, the fragment's
 * load-more completable and a swipe-refresh source. Only the refresh source emits an item, and
 * only an item runs the flatMapCompletable body, which stops the spinner and calls freshSearch
 * with the same store, term and user. If either completable source finishes first, the result
 * completes without a fresh search, and the losing sources are disposed.
 */
package com.briririx.customer.fragment.page

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import arrow.core.Option
import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout
import com.briririx.customer.R
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.viewmodel.BasketVM
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class FreshSearchStep(
    private val fragment: SearchFragment,
    private val storeId: Option<Long>,
    private val term: String,
    private val userId: Option<Long>
): Function<List<Product>, Completable> {
    override fun apply(ps: List<Product>): Completable {
        val basketSyncCompletable = fragment
                .viewModels
                .get(BasketVM::class.java)
                .basket()
                .toFlowable(fragment)
                .switchMapCompletable {
                    // switchMapCompletable disposes the previous sync when a new basket arrives,
                    // and subscribeOn keeps syncListWithBasket on the UI thread.
                    Completable.fromAction { fragment.syncListWithBasket(it) }
                        .subscribeOn(AndroidSchedulers.mainThread())
                }
        // The view!! calls throw if the fragment has no view, so apply must run while the view
        // exists.
        val recyclerView = fragment.view!!.findViewById<RecyclerView>(R.id.rvProducts)
        val loadMoreCompletable = fragment
            .loadMoreCompletable(recyclerView, storeId, term, userId, 2)
        // The gesture is mapped to Unit so it emits a value, making it the only source whose win
        // reaches the flatMapCompletable body.
        val refreshSignal = fragment.swipeLayoutEnability().maybe(
            RxSwipeRefreshLayout
                .refreshes(fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.srLayout))
                .firstElement()
                .map {}
        )
        // Whichever source signals first restarts the search
        return Maybe
            .amb(listOf<Maybe<*>>(
                basketSyncCompletable.toMaybe(),
                loadMoreCompletable.toMaybe(),
                refreshSignal
            ))
            .flatMapCompletable {
                // onErrorComplete lets freshSearch still run if resetting the layout fails.
                Completable.fromAction {
                    val layout = fragment
                        .view!!
                        .findViewById<SwipeRefreshLayout>(R.id.srLayout)
                    layout.isRefreshing = false
                }.subscribeOn(AndroidSchedulers.mainThread())
                    .onErrorComplete()
                    .andThen(fragment.freshSearch(storeId, term, userId))
            }
    }
}
