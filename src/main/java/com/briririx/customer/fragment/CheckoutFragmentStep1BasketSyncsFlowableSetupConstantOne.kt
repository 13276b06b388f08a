/*
 * Maps any input to the constant 1L and ignores the value received.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Function

private object CheckoutFragmentStep1BasketSyncsFlowableSetupConstantOne : Function<Any, Long> {
    override fun apply(t: Any) = 1L
}
