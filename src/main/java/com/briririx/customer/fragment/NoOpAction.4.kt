package com.briririx.customer.fragment

import io.reactivex.functions.Action

/**
 * Completion callback that does nothing, for subscriptions that need an Action.
 */
internal object NoOpAction : Action {
  override fun run() {}
}
