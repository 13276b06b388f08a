/*
 * Fetches the subcategories of a main category for an optional store id, then rebuilds the manager
 * fragment's child screen: the child fragment manager is cleared, a ListFragment showing the
 * children replaces the container, and each category on the path derived from forwardSelections is
 * clicked in turn. The fetched list is then re-emitted and the chain is reported as a Progress
 * stream.
 */
package com.briririx.customer.fragment

import arrow.core.Option
import arrow.core.toOption
import com.briririx.customer.R
import com.briririx.customer.adapter.SubCategoryAdapter
import com.briririx.customer.fragment.CategoryProducts.ListFragment
import com.briririx.customer.fragment.CategoryProducts.ManagerFragment
import com.briririx.customer.http.NetGuard
import com.briririx.customer.model.Progress
import com.briririx.customer.model.response.data.Categories.Category
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.materializedProgress
import com.briririx.customer.util.syntax.purge
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.rxTransaction
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function

internal class ManagerSubcategoryLoader(private val fragment: ManagerFragment,
                                       private val mainCategoryId: Int,
                                       private val forwardSelections: List<Int>) : Function<Option<Long>, Flowable<Progress<List<Category>>>> {

    /**
     * A null data body gives an empty list, because toOption().toList() is empty for None before
     * the categories are gathered.
     */
    override fun apply(sId: Option<Long>) = NetGuard.RetryInterval(Interaction(fragment))
        .invoke(request().unsecured()
            .subcategories(mainCategoryId, sId)
            .flatten()
            .map { r -> r.data.toOption().toList().flatMap { it.categories } })
        .flatMap {
            // Steps run in order via andThen; a failed purge completes instead of erroring, and
            // the folded clicks start one after another.
            fragment.childFragmentManager
                .purge()
                .onErrorComplete()
                .andThen(fragment.childFragmentManager
                    .rxTransaction {
                        // arguments!! throws if the fragment has no arguments bundle.
                        replace(R.id.frameGuestContainer,
                            ListFragment.newInstance(fragment.arguments!!.getInt("main_category_id"),
                                SubCategoryAdapter.Data.Children(it)))

                    })
                .andThen(fragment.path(it, forwardSelections)
                    .fold(Completable.complete()) { first, second -> first.andThen(fragment.onCategoryClicked(second)) })
                .andThen(Single.just(it))
        }
        .materializedProgress()

}
