/*
 * Gives every grid position a span size of one, so each item fills one column.
 */
package com.briririx.customer.fragment.page

import androidx.recyclerview.widget.GridLayoutManager

class HomeSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
  override fun getSpanSize(position: Int): Int = 1
}
