package com.briririx.customer.util.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing around and between the cells of a grid, in px: [horizontal] between columns and at
 * both side edges, [vertical] between rows and at the top and bottom edges. A list that is not a
 * grid counts as one column.
 */
class GridSpaceItemDecoration(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = (view.layoutParams as? GridLayoutManager.LayoutParams)?.spanIndex ?: position % spanCount

        // Each cell gives up a share of the inner gaps so all columns keep the same width.
        outRect.left = horizontal - column * horizontal / spanCount
        outRect.right = (column + 1) * horizontal / spanCount
        if (position < spanCount) outRect.top = vertical
        outRect.bottom = vertical
    }
}
