/*
 * Passes an event only while the fragment's basket sync state is Synced, and reads that state
 * fresh on every test.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.BasketSyncState
import io.reactivex.functions.Predicate

private class CheckoutFragmentStep1ClickEventsCheckout(private val events: CheckoutFragmentStep1.ClickEvents) : Predicate<Any> {
    override fun test(t: Any) = events.fragment.data.basketSyncState is BasketSyncState.Synced
}
