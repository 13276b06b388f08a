package com.briririx.customer.fragment

import android.widget.RelativeLayout

import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * The retry view's children are set to the enabled flag before clicks are observed. step.view must
 * be non-null, or the !! throws.
 */
internal class EnabledCompletable(val step: CheckoutFragmentStep3) :
  Function<Boolean, CompletableSource> {
  // Clicks are handled one at a time; clicks arriving while one is in progress are dropped.
  override fun apply(enabled: Boolean): Completable =
    Completable.fromAction(SetChildrenEnabled(this, enabled))
      .andThen(
        RxView.clicks(step.view!!.findViewById<RelativeLayout>(R.id.rlRegisterOrderStep2))
          .toFlowable(BackpressureStrategy.DROP)
          .flatMapCompletable(ClickGate(this, enabled), false, 1)
      )
}
