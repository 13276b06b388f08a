/*
 * Loads the home screen's discounted and best-seller product teasers and hands them to their
 * views. apply takes an optional first value and an optional user value, builds one product
 * request per teaser, and turns each one into a TeaserItem. A missing teaser becomes an empty
 * product list. Both items pass through the fragment's retryInteract and effect helpers and are
 * zipped together. They then go to reloadTeaser, which binds them through TeaserBundleMapper. All
 * view lookups happen while apply runs, so it needs the fragment's view to exist.
 */
package com.briririx.customer.fragment.page

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Tuple4
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.briririx.customer.R
import com.briririx.customer.model.ProductFilterParams
import com.briririx.customer.model.response.data.MainCategoryPresentable
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toMaybe
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function

class TeasersCompletableFunction(private val fragment: HomeFragment) : Function<Pair<Option<Long>, Option<Long>>, Completable> {
    /**
     * owner exposes the same fragment to other code in the module.
     */
    internal val owner: HomeFragment get() = fragment

    override fun apply(it: Pair<Option<Long>, Option<Long>>): Completable {
        // The first value picks the discounted filter and also goes to the popular-products
        // request; the user value goes to both requests.
        val (lOpt, user) = it

        // The view!! lookups run at once, not on subscription, so calling apply after the
        // fragment's view is gone throws NullPointerException.
        val teasers = request()
            .unsecured()
            .let { request ->
                listOf(
                    Tuple4(
                        fragment.view!!.findViewById<ConstraintLayout>(R.id.clDiscounted),
                        fragment.view!!.findViewById<RecyclerView>(R.id.rvDiscountedTeaser),
                        when (lOpt) {
                            is Some -> ProductFilterParams.discounted(lOpt.t, 1).let {
                                // Discounted products are requested only when the first value is
                                // present, and only available ones; with None the discounted
                                // teaser later shows an empty list.
                                Some(
                                    request.filteredProducts(it, availableOnly = true, user).flatten()
                                        .map(TeaserProductsFromFilterHits)
                                )
                            }
                            is None -> None
                        },
                        Pair(
                            listOf<View>(
                                fragment.view!!.findViewById<FloatingActionButton>(R.id.cvGoToDiscounted),
                                fragment.view!!.findViewById<ConstraintLayout>(R.id.discountedTeaserBox)),
                            MainCategoryPresentable.Discounted.id()
                        )
                    ),
                    Tuple4(
                        fragment.view!!.findViewById<ConstraintLayout>(R.id.clBestSeller),
                        fragment.view!!.findViewById<RecyclerView>(R.id.rvBestSellerTeaser),
                        Some(request.popularProducts(lOpt, 1, user).flatten().map(TeaserProductsFromSearchHits)),
                        Pair(listOf<View>(
                            fragment.view!!.findViewById<FloatingActionButton>(R.id.cvGoToBestSeller),
                            fragment.view!!.findViewById<ConstraintLayout>(R.id.bestSellerBox)), MainCategoryPresentable.BestSelling.id()
                        )
                    )
                )
            }
            .map { (layout, recycler, teaser, views) ->
                Completable.complete()
                    .andThen(teaser.toMaybe())
                    // Some(teaser)
                    // None
                    .flatMapSingleElement { it }
                    .toSingle( listOf() )
                    // List(teaser) | []
                    .map {
                        // hasLoaded is always true here, whether products arrived or the list fell
                        // back to empty.
                        TeaserItem(
                            hasLoaded = true,
                            layoutContainerCV = layout,
                            teaserRecycler = recycler,
                            teaserProducts = it,
                            loadMore = views
                        )
                    }
            }
            .map {
                fragment.retryInteract(it)
            }
            .let {
                // Only the first two entries are zipped, in list order, so a third teaser added
                // above would be dropped silently.
                Single.zip(it[0], it[1]) { t1, t2 -> listOf(t1, t2) }
            }
            .let {
                fragment.effect().single(it)
            }
            .flatMapCompletable {
                Single.zip(
                    it.map { e -> e as TeaserItem }.map {
                        val (_, layoutContainerCV, teaserRecycler, teaserProducts, loadMore) = it
                        // This function itself is passed on as the builder that TeaserBundleMapper
                        // receives.
                        reloadTeaser(loadMore, layoutContainerCV, teaserRecycler, teaserProducts, this)
                    }
                ) {
                    // The zipped array is discarded; the Completable completes only after both
                    // reloadTeaser singles emit, and fails if either fails.
                    it
                }.ignoreElement()
            }

        return teasers
    }
}

/**
 * One loaded teaser: its box, its list, the products and the view-all views with the category they
 * open.
 */
internal data class TeaserItem(
    val hasLoaded: Boolean,
    val layoutContainerCV: ConstraintLayout,
    val teaserRecycler: RecyclerView,
    val teaserProducts: List<Product>,
    val loadMore: Pair<List<View>, Int>
)

/**
 * Shows the teaser's products and binds its product and view-all taps through TeaserBundleMapper.
 * It emits nothing while those taps are bound, and ends with them.
 */
private fun reloadTeaser(
    loadMore: Pair<List<View>, Int>,
    layoutContainerCV: ConstraintLayout,
    teaserRecycler: RecyclerView,
    teaserProducts: List<Product>,
    builder: TeasersCompletableFunction
): Single<Unit> = TeaserBundleMapper(builder)
    .apply(listOf(Tuple4<View, RecyclerView, List<Product>, Pair<List<View>, Int>>(
        layoutContainerCV, teaserRecycler, teaserProducts, loadMore)))
    .toSingleDefault(Unit)
