/*
 * Turns a flag into a Completable. A true flag completes at once. A false flag, on subscription,
 * smooth-scrolls the banner RecyclerView to the position just before its current snap position, on
 * the main thread.
 */
package com.briririx.customer.fragment.page

import androidx.recyclerview.widget.RecyclerView

import com.briririx.customer.util.syntax.getSnapPosition

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Function

internal class AlreadyScrolledMapper(
  val fragment: HomeFragment,
  val rvBanner: RecyclerView
) : Function<Boolean, CompletableSource> {
  override fun apply(
    alreadyScrolled: Boolean
  ): CompletableSource = when (alreadyScrolled) {
    true -> Completable.complete()

    else -> Completable.fromAction(object : Action {
      override fun run() {
        // The helper's snap position is read when run, not when apply is called, and
        // onErrorComplete turns a failure here into normal completion.
        rvBanner.smoothScrollToPosition(fragment.helper
            .getSnapPosition(rvBanner) - 1)
      }
    }).subscribeOn(AndroidSchedulers.mainThread()).onErrorComplete()
  }
}
