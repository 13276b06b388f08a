/*
 * Tags a basket with its sync stage, so callers can always read a plain basket.
 */
package com.briririx.customer.model

sealed class BasketSyncState(val basket: Basket) {

    data class Unsynced(val b: Basket) : BasketSyncState(b)

    data class Syncing(val b: Basket) : BasketSyncState(b)

    /**
     * Rebuilds a plain Basket from the item of each synced entry, keeping their order.
     */
    data class Synced(val b: SyncedBasket) : BasketSyncState(b.let { basket ->
        Basket(basket.items.map { it.item })
    })

    data class Failed(val b: Basket) : BasketSyncState(b)
}
