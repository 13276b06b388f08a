package com.briririx.customer.model

import arrow.syntax.collections.prependTo
import arrow.syntax.collections.tail

import com.briririx.customer.model.response.data.Product

/**
 * Adds the count to the first item with the same productId, keeping its position and taking the
 * new product; otherwise appends it. Non-positive counts are ignored.
 */
private infix operator fun List<Basket.BasketItem>.plus(item: Basket.BasketItem): List<Basket.BasketItem> {
    if (item.count <= 0) {
        return this
    }
    if (isEmpty()) {
        return listOf(item)
    }
    val first = first()
    return if (first.product.productId == item.product.productId) {
        Basket.BasketItem(item.product, item.count + first.count).prependTo(tail())
    } else {
        first.prependTo(tail() + item)
    }
}

/**
 * Lowers the first matching item's count and drops the item at zero or below; an unmatched or
 * non-positive removal leaves the list unchanged.
 */
private infix operator fun List<Basket.BasketItem>.minus(item: Basket.BasketItem): List<Basket.BasketItem> {
    if (isEmpty() || item.count <= 0) {
        return this
    }
    val first = first()
    val newCount = first.count - item.count
    return if (first.product.productId == item.product.productId) {
        if (newCount <= 0) {
            tail()
        } else {
            Basket.BasketItem(item.product, newCount).prependTo(tail())
        }
    } else {
        first.prependTo(tail() - item)
    }
}

private infix fun List<Basket.BasketItem>.delete(finder: (Basket.BasketItem) -> Boolean): List<Basket.BasketItem> =
    filter { finder(it) }

// Merges all matching items into a single item of the substitute product, keeping their total count.
private fun List<Basket.BasketItem>.replace(
    finder: (Basket.BasketItem) -> Boolean,
    substitute: Product
): List<Basket.BasketItem> {
    val (found, rest) = partition(finder)
    val count = found.fold(0) { last, item -> last + item.count }
    return rest + Basket.BasketItem(substitute, count)
}
