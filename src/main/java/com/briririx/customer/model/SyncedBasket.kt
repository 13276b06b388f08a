/*
 * Pairs each basket item with an availability flag, stamped with the time last checked.
 */
package com.briririx.customer.model

import org.threeten.bp.Instant

data class SyncedBasket(
    val items: List<SyncedBasketItem>,
    val lastChecked: Instant
) {
 data class SyncedBasketItem(
     val item: Basket.BasketItem,
     val isAvailable: Boolean
 )
}
