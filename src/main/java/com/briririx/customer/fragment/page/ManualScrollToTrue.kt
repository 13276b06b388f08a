/*
 * Maps every RecyclerView scroll event to true without reading it, so a scroll stream becomes a
 * stream of flags.
 */
package com.briririx.customer.fragment.page

import com.jakewharton.rxbinding2.support.v7.widget.RecyclerViewScrollEvent

import io.reactivex.functions.Function

internal object ManualScrollToTrue : Function<RecyclerViewScrollEvent, Boolean> {
  override fun apply(rvSE: RecyclerViewScrollEvent): Boolean = true
}
