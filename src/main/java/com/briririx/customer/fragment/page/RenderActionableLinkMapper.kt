/*
 * Renders an optional actionable link into the fragment's actionableLink FrameLayout on the main
 * thread. None clears the frame's children. Some carries a layout resource id and a callback: the
 * layout is inflated into the frame and then handed to the callback.
 */
package com.briririx.customer.fragment.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

import com.briririx.customer.R
import com.briririx.customer.util.Util

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Function

internal class RenderActionableLinkMapper(
  val fragment: HomeFragment
) : Function<Option<Pair<Int, (View) -> Unit>>, Completable> {
  override fun apply(
    opt: Option<Pair<Int, (View) -> Unit>>
  ): Completable = Completable.fromAction(object : Action {
    override fun run() {
      // The view lookup runs only when the Completable runs, so requireView throws if the fragment
      // has no view by then. With None, the ?. call skips clearing when no view with that id is
      // found.
      when (opt) {
        is None -> fragment.requireView().findViewById<FrameLayout>(R.id.actionableLink)
          ?.removeAllViews()

        is Some -> {
          // opt.t holds the pair. Destructuring yields the layout id and the callback to run after
          // inflation.
          val (layoutId, postInflate) = opt.t
          // With attachToRoot true, inflate adds the new views to the frame and returns the frame
          // itself, not the inflated root, so postInflate receives the FrameLayout. Existing
          // children are not removed first.
          postInflate(
              Util.getContext()
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                  .let { it as LayoutInflater }
                  .inflate(
                      layoutId,
                      fragment
                          .requireView()
                          .findViewById<FrameLayout>(R.id.actionableLink),
                      true
                  )
          )
        }
      }
    }
  }).subscribeOn(AndroidSchedulers.mainThread())
}
