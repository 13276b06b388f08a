/*
 * Reconciles the local basket with a product list from the server and produces a synced basket
 * stamped with the current instant, keeping the basket's item order.
 */
package com.briririx.customer.fragment

import arrow.core.getOrElse
import arrow.syntax.collections.firstOption
import arrow.syntax.function.paired
import com.briririx.customer.model.Basket
import com.briririx.customer.model.SyncedBasket
import com.briririx.customer.model.SyncedBasket.SyncedBasketItem
import com.briririx.customer.model.response.data.Product
import io.reactivex.functions.Function
import org.threeten.bp.Instant

class BasketSyncMapper(private val basket: Basket) : Function<List<Product>, SyncedBasket> {

    /**
     * For each basket item the first product with the same id wins: it replaces the stored
     * product, the local count is kept, and the item is available only when productAvailability is
     * nonzero.
     */
    override fun apply(
            it: List<Product>
    ): SyncedBasket = it.let { cProducts ->
        basket.items.map { bItem ->
            // items missing from the server response are marked unavailable
            cProducts.firstOption { it.productId == bItem.product.productId }
                    .map { Pair(Basket.BasketItem(it, bItem.count), it.productAvailability != 0) }
                    .getOrElse({ Pair(bItem, false) })
                    .let((::SyncedBasketItem).paired())
        }
                .let { SyncedBasket(it, Instant.now()) }
    }
}
