/*
 * Lets through only scroll events whose horizontal offset is nonzero. Events with dx of 0 are
 * dropped.
 */
package com.briririx.customer.fragment.page

import com.jakewharton.rxbinding2.support.v7.widget.RecyclerViewScrollEvent

import io.reactivex.functions.Predicate

internal object ManualScrollPredicate : Predicate<RecyclerViewScrollEvent> {
  override fun test(rvSE: RecyclerViewScrollEvent): Boolean = rvSE.dx() != 0
}
