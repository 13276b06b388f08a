package com.briririx.customer.view

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid whose columns run right to left whatever the layout direction of the RecyclerView.
 */
class RtlGridLayoutManager : GridLayoutManager {
    constructor(context: Context?, spanCount: Int) : super(context, spanCount)

    constructor(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
            super(context, spanCount, orientation, reverseLayout)

    override fun isLayoutRTL(): Boolean = true
}
