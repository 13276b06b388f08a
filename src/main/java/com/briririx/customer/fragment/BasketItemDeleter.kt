/*
 * Basket transform that deletes the held item by its product's productId.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.Basket

internal class BasketItemDeleter(private val item: Basket.BasketItem) : (Basket) -> Basket {
    override fun invoke(basket: Basket) = basket.delete(item.product.productId)
}
