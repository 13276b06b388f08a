/*
 * Holds an immutable basket of product counts, where each change returns a new Basket built by the
 * private list helpers below. Those helpers merge counts by product id instead of appending every
 * item as a new entry. Totals fold over the items, multiplying each count by a unit price.
 */
package com.briririx.customer.model

import arrow.core.getOrElse
import arrow.syntax.collections.firstOption
import arrow.syntax.collections.prependTo
import arrow.syntax.collections.tail

import com.briririx.customer.model.response.data.Product

data class Basket(
    val items: List<BasketItem>
) {
    fun totalCount(): Int {
        return items.fold(0) { acc, item -> acc + item.count }
    }

    fun totalPriceFinal(): Long {
        return items.fold(0L) { acc, item -> acc + item.totalPriceFinal() }
    }

    fun totalPriceNominal(): Long {
        return items.fold(0L) { acc, item -> acc + item.totalPriceNominal() }
    }

    /**
     * Adds the count to the first item of the same product, or appends the item when there is
     * none; a non-positive count changes nothing.
     */
    operator fun plus(item: BasketItem): Basket {
        // This resolves to the private list plus below, not the standard append, because same-file
        // declarations take priority over default imports.
        return Basket(
            items + item
        )
    }

    fun plus(product: Product, count: Int): Basket {
        return plus(BasketItem(product, count))
    }

    /**
     * Lowers the count of the first item of the same product and drops it at zero or below; an
     * absent product or a non-positive count changes nothing.
     */
    operator fun minus(item: BasketItem): Basket {
        return Basket(
            items - item
        )
    }

    fun minus(product: Product, quantity: Int): Basket {
        return minus(BasketItem(product, quantity))
    }

    /**
     * The predicate picks the items to keep, not the ones to remove.
     */
    fun delete(finder: (BasketItem) -> Boolean): Basket {
        return Basket(items.delete(finder))
    }

    fun delete(productId: Long): Basket {
        return delete { it.product.productId != productId }
    }

    fun delete(product: BasketItem): Basket {
        return delete(product.product.productId)
    }

    fun countOf(productId: Long): Int {
        // Only the first matching entry counts, and an absent product gives 0.
        return items.firstOption { it.product.productId == productId }.map { it.count }.getOrElse { 0 }
    }

    fun replace(finder: (BasketItem) -> Boolean, substitute: Product): Basket {
        return Basket(items.replace(finder, substitute))
    }

    data class BasketItem(val product: Product, val count: Int) {
        fun totalPriceFinal() = count * product.finalUnitPrice

        fun totalPriceNominal() = count * product.unitPrice
    }

    companion object {
        fun empty() = Basket(listOf())
    }
}

private infix operator fun List<Basket.BasketItem>.plus(item: Basket.BasketItem): List<Basket.BasketItem> {
    // Walks the list recursively, merging into the first entry with the same product id (and
    // taking the new item's product) or else appending at the end. For example, [A×2, B×1] plus
    // A×3 gives [A×5, B×1].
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

private infix operator fun List<Basket.BasketItem>.minus(item: Basket.BasketItem): List<Basket.BasketItem> {
    if (isEmpty() || item.count <= 0) {
        return this
    }
    val first = first()
    // This is used only when the first entry matches. For example, [A×2] minus A×3 leaves an empty
    // list, while minus A×1 leaves [A×1].
    val newCount = first.count - item.count
    return if (first.product.productId == item.product.productId) {
        if (newCount <= 0) {
            tail()
        } else {
            Basket.BasketItem(item.product, newCount).prependTo(tail())
        }
    } else {
        // A non-matching head is kept and the search continues in the tail, so an absent product
        // leaves the list unchanged.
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
    // Matched items move to the end as one entry. With no match, a zero-count substitute entry is
    // still appended.
    return rest + Basket.BasketItem(substitute, count)
}
