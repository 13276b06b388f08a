/*
 * Lets an event through only when the fragment's basket sync state is Failed or Unsynced; the
 * state is read on each test, not captured.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.BasketSyncState
import io.reactivex.functions.Predicate

private class CheckoutFragmentStep1ClickEventsBasketResync(private val events: CheckoutFragmentStep1.ClickEvents) : Predicate<Any> {
    override fun test(t: Any) =
            events.fragment.data.basketSyncState is BasketSyncState.Failed ||
            events.fragment.data.basketSyncState is BasketSyncState.Unsynced



}
