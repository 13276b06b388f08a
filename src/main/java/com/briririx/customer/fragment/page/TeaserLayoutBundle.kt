/*
 * Captures one teaser's container, product list view and view-all buttons with their number, then
 * pairs them with each incoming product list into a Tuple4 ordered box, list view, products,
 * loadMore.
 */
package com.briririx.customer.fragment.page

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Tuple4
import com.briririx.customer.model.response.data.Product
import io.reactivex.functions.Function

internal class TeaserLayoutBundle(
        private val box: ConstraintLayout,
        private val rv: RecyclerView,
        private val loadMore: Pair<List<View>, Int>) : Function<List<Product>, Tuple4<ConstraintLayout, RecyclerView, List<Product>, Pair<List<View>, Int>>> {
    override fun apply(it: List<Product>) = Tuple4(box, rv, it, loadMore)
}
