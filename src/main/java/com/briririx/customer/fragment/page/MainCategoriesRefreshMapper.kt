/*
 * Maps store categories to a Completable that, when subscribed, hands the categories'
 * main-category presentables to the fragment's onMainCategories. Because of subscribeOn, this runs
 * on the Android main thread. apply narrows its declared return type from CompletableSource to
 * Completable.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.StoreCategories
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

private class MainCategoriesRefreshMapper(
    private val fragment: HomeFragment
) : Function<StoreCategories, CompletableSource> {
    override fun apply(cats: StoreCategories): Completable =
        Completable.fromAction { fragment.onMainCategories(cats.mainCategoryPresentables()) }
            .subscribeOn(AndroidSchedulers.mainThread())
}
