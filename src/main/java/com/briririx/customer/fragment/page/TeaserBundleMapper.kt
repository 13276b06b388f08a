/*
 * Wires teaser bundles (container, product list view, products, view-all buttons with a category
 * number) to the UI and merges the work into one Completable. Per bundle, the container's
 * visibility is set on the main thread first; only after that do product clicks and view-all
 * clicks start, each leading to a navigation.
 */
package com.briririx.customer.fragment.page

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Tuple4
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.model.FeedData
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.util.Navigation
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

 internal class TeaserBundleMapper(private val owner: TeasersCompletableFunction) : Function<List<Tuple4<View, RecyclerView, List<Product>,
        Pair<List<View>, Int>>>, Completable> {
        /**
         * Example: two bundles give two chains, each running visibility and then both click
         * streams; the merge fails as soon as any chain fails.
         */
        override fun apply(list: List<Tuple4<View, RecyclerView, List<Product>, Pair<List<View>, Int>>>) = list
                .map { (box, rv, products, loadMore) ->
                    val visibilityCompletable =
                            Completable.fromAction { box.visibility = if(products.isEmpty()) View.GONE else View.VISIBLE }
                                    .subscribeOn(AndroidSchedulers.mainThread())
                    // Clicks are handled one at a time
                    val productInteractionCompletable =
                            Flowable.create<Product>({ emitter ->
                                (rv.adapter as HomeFragment.ProductTeaserAdapter).apply {
                                    // The adapter gets the products and its click listener feeds
                                    // the emitter; nothing calls onComplete, so this stream runs
                                    // until disposed.
                                    this.products = products
                                    onProductClickedListener = emitter::onNext
                                    notifyDataSetChanged()
                                }
                            }, BackpressureStrategy.DROP)
                                    .flatMapCompletable(Function {
                                        // With maxConcurrency 1 and DROP, a click that arrives
                                        // while a navigation is still running is discarded rather
                                        // than queued.
                                        Navigation(owner.owner).rx.navigateTo(ProductDetailsFragment.newInstance(FeedData.Actual(it)))
                                    }, false, 1)
                    // Clicks from every view-all button in loadMore.first are merged; each opens
                    // the category given by loadMore.second.
                    val viewAllCompletable =
                            Observable.merge(loadMore.first.map { RxView.clicks(it) })
                                    .toFlowable(BackpressureStrategy.DROP)
                                    .flatMapCompletable(Function {
                                        owner.owner.navigateToCategory(loadMore.second)
                                    }, false, 1)
                    visibilityCompletable
                            .andThen(Completable.merge(listOf(productInteractionCompletable, viewAllCompletable)))
                }.toTypedArray()
                .let {
                    // An empty bundle list yields a Completable that completes at once.
                    Completable.merge(it.toList())
                }
    }
