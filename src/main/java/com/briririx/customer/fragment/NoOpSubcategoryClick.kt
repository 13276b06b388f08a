/*
 * Subcategory click handler that ignores both the clicked view and the category.
 */
package com.briririx.customer.fragment

import android.view.View
import com.briririx.customer.model.response.data.Categories

object NoOpSubcategoryClick : (View, Categories.Category) -> Unit {
    override fun invoke(view: View, category: Categories.Category) {}
}
