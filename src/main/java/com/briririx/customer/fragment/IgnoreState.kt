/*
 * State callback that accepts any CheckoutFragmentStep3 state and ignores it.
 */
package com.briririx.customer.fragment

import kotlin.jvm.functions.Function1

internal object IgnoreState : Function1<CheckoutFragmentStep3.State, Unit> {
  override fun invoke(state: CheckoutFragmentStep3.State) {}
}
