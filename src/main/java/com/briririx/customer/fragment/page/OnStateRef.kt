/*
 * Turns the fragment's onState into a standalone three-argument function object by delegating
 * every call to that bound method reference.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import com.briririx.customer.model.StoreCategories
import io.reactivex.Flowable

internal class OnStateRef(
    val fragment: CategoriesPagerFragment,
) : (Option<Long>, StoreCategories, CategoriesPagerFragment.State) -> Flowable<CategoriesPagerFragment.State> by fragment::onState
