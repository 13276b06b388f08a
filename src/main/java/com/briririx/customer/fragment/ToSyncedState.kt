/*
 * Wraps a synced basket in the Synced basket-sync state, for use as a mapping function.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.BasketSyncState
import com.briririx.customer.model.SyncedBasket

internal object ToSyncedState : (SyncedBasket) -> BasketSyncState.Synced {

    override fun invoke(basket: SyncedBasket): BasketSyncState.Synced = BasketSyncState.Synced(basket)
}
