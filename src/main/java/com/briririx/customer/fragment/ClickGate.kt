/*
 * Per click, runs the step's next-pressed Completable when built enabled; otherwise the click
 * completes at once and does nothing.
 */
package com.briririx.customer.fragment

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class ClickGate(val owner: EnabledCompletable, val enabled: Boolean) :
  Function<Any, CompletableSource> {
  override fun apply(it: Any): CompletableSource =
    if (enabled) owner.step.onNextPressed() else Completable.complete()
}
