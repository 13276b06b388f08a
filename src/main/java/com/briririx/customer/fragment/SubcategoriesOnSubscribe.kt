/*
 * When subscribed, this connects the subcategory RecyclerView to a Flowable. It installs the given
 * adapter data and a click callback that emits each clicked category, then refreshes the list.
 */
package com.briririx.customer.fragment

import androidx.recyclerview.widget.RecyclerView
import com.briririx.customer.R
import com.briririx.customer.adapter.SubCategoryAdapter
import com.briririx.customer.model.response.data.Categories
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class SubcategoriesOnSubscribe(
    private val fragment: CategoryProducts.ListFragment, private val adapterData: SubCategoryAdapter.Data
) :
    FlowableOnSubscribe<Categories.Category> {
    /**
     * The emitter is never completed here, so the resulting stream ends only when it is cancelled
     * or fails.
     */
    override fun subscribe(emitter: FlowableEmitter<Categories.Category>) =
        fragment.requireView().findViewById<RecyclerView>(R.id.rvSubCategories).run {
            (adapter as SubCategoryAdapter).run {
                data = adapterData
                // Every subcategory click is forwarded downstream
                onSubcategoryClicked = { _, category -> emitter.onNext(category) }
                notifyDataSetChanged()
            }
        }
}
