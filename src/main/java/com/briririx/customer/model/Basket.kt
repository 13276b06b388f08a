package com.briririx.customer.model

import arrow.core.getOrElse
import arrow.syntax.collections.firstOption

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
     * Appends without merging, so one product can appear in several items.
     */
    operator fun plus(item: BasketItem): Basket {
        return Basket(
            items + item
        )
    }

    fun plus(product: Product, count: Int): Basket {
        return plus(BasketItem(product, count))
    }

    /**
     * Removes only the first item equal in both product and count; a different count removes
     * nothing.
     */
    operator fun minus(item: BasketItem): Basket {
        return Basket(
            items - item
        )
    }

    fun minus(product: Product, quantity: Int): Basket {
        return minus(BasketItem(product, quantity))
    }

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
        // Reports only the first matching item's count, or 0 if the product is absent.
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
