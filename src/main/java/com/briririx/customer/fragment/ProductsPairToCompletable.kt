/*
 * Turns a store id and user id pair into the Completable that rebuilds a category's product
 * screen. The steps run in sequence: subcategory data is set on the main thread, the product list
 * is cleared, page 1 is fetched and rendered, and then the chain keeps listening for subcategory
 * clicks, load-more and basket changes.
 */
package com.briririx.customer.fragment

import androidx.recyclerview.widget.RecyclerView
import arrow.core.Option
import com.briririx.customer.R
import com.briririx.customer.adapter.ProductAdapter
import com.briririx.customer.adapter.SubCategoryAdapter
import com.briririx.customer.model.Basket
import com.briririx.customer.model.response.data.Categories
import com.briririx.customer.util.syntax.parent
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.viewmodel.BasketVM
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class ProductsPairToCompletable(private val fragment: CategoryProducts.ListFragment) :
    Function<Pair<Option<Long>, Option<Long>>, Completable> {
    override fun apply(pair: Pair<Option<Long>, Option<Long>>): Completable {
        val (storeId, userId) = pair
        // A missing category_id argument yields -1 instead of failing, but a missing adapter_data
        // throws as soon as apply runs.
        val categoryId = fragment.arguments!!.getInt("category_id", -1)
        val adapterData = fragment.arguments!!.getParcelable<SubCategoryAdapter.Data>("adapter_data")!!
        // The adapter is looked up when apply runs, but the list is only emptied when the chain
        // reaches this step.
        val resetProductList = fragment.requireView().findViewById<RecyclerView>(R.id.rvProducts)
            .run { adapter as ProductAdapter }
            .let { adapter -> Completable.fromAction { adapter.updateItems(emptyList()) } }
        val getProductList: Completable =
            fragment.products(storeId, categoryId, 1, userId, fragment.freshAnimation())
                .doOnSuccess(fragment::onProducts)
                .ignoreElement()
        // switchMapCompletable drops an unfinished sync when a newer basket arrives; this stream
        // emits no items and is typed as Category only to join the merge.
        val renderBasket = fragment.viewModels.get(BasketVM::class.java).basket()
            .toFlowable(fragment)
            .switchMapCompletable { basket: Basket ->
                Completable.fromAction { fragment.syncListWithBasket(basket) }
                    .subscribeOn(AndroidSchedulers.mainThread())
            }
            .toFlowable<Categories.Category>()
        // The load-more and basket streams emit no items, so categories reach the parent handler
        // only from this source; with delayErrors false, any merged error ends the listening
        // stage.
        val updateSubCategories = fragment.observableSubcategoriesAdapter(adapterData)
        // Subcategory clicks are handled one at a time by the parent handler
        val listenToUserInteraction =
            Flowable.merge(listOf(
                updateSubCategories,
                fragment.loadMoreCompletable(
                    storeId, fragment.requireView().findViewById(R.id.rvProducts), categoryId, userId, 2
                ).toFlowable<Categories.Category>(),
                renderBasket
            ))
                .flatMapCompletable((fragment.parent().run { this as CategoryProducts.ListFragment.Handler })::onCategoryClicked,
                                    false,
                                    1)
        return Completable.fromAction {
            fragment.requireView().findViewById<RecyclerView>(R.id.rvSubCategories).run {
                (adapter as SubCategoryAdapter).run {
                    data = adapterData
                    notifyDataSetChanged()
                }
            }
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .andThen(resetProductList)
            .andThen(getProductList)
            .andThen(listenToUserInteraction)
    }
}
