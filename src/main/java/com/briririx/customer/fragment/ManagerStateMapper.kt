/*
 * Converts category-loading progress into a ManagerFragment State carrying only the progress
 * status.
 */
package com.briririx.customer.fragment

import com.briririx.customer.fragment.CategoryProducts.ManagerFragment.State
import com.briririx.customer.model.Progress
import com.briririx.customer.model.response.data.Categories.Category
import com.briririx.customer.util.syntax.ignore
import io.reactivex.functions.Function

internal class ManagerStateMapper : Function<Progress<List<Category>>, State> {

    /**
     * State holds Progress<Unit>, so each loaded category list is mapped away via ignore().
     */
    override fun apply(it: Progress<List<Category>>) = State(it.map { it.ignore() })

}
