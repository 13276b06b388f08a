/*
 * Ignores its input and returns the pickup Flowable given at construction, so a switching operator
 * can redirect to that one stream.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.BasketSyncState
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

private class CheckoutFragmentStep1BasketSyncsFlowableSetupSwitchToPickup(private val pickup: Flowable<BasketSyncState>) : Function<Any, Publisher<BasketSyncState>> {
    override fun apply(t: Any) = pickup
}
