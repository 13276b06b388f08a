/*
 * Describes a product listing query as a store, a page number and optional criteria, where None
 * marks a criterion that is not set. The secondary constructors and the discounted factory each
 * build one preset shape: category browsing, text search with attributes and sort, or a
 * discounted-only listing, and each fills every other field with None.
 */
package com.briririx.customer.model

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

/**
 *
 * Product Filter Parameters
 *
 */

data class ProductFilterParams(
        val storeId: Option<Long>,
        val page: Int,
        val categoryId: Option<Int>,
        val categoryPhrase: Option<String>,
        val productPhrase: Option<String>,
        val sortType: Option<Int>,
        val brandIds: Option<List<Int>>,
        val discountedOnly: Option<Boolean>,
        val attributeIds: Option<List<Int>>
) {
    /**
     * Category browsing: only categoryId is set, wrapped in Some, while phrases, sort, brands, the
     * discount flag and attributes stay None.
     */
    constructor(
            storeId: Option<Long>,
            page: Int,
            categoryId: Int
    ) : this(
            storeId = storeId,
            page = page,
            categoryId = Some(categoryId),
            categoryPhrase = None,
            productPhrase = None,
            sortType = None,
            brandIds = None,
            discountedOnly = None,
            attributeIds = None
    )

    /**
     * Text search: the query becomes productPhrase, both category fields stay None, and attributes
     * and sort are passed through as given.
     */
    constructor(
            storeId: Option<Long>,
            page: Int,
            query: String,
            attributeIds: Option<List<Int>>,
            sortType: Option<Int>
    ) : this(
            storeId = storeId,
            page = page,
            categoryId = None,
            categoryPhrase = None,
            productPhrase = Some(query),
            sortType = sortType,
            brandIds = None,
            discountedOnly = None,
            attributeIds = attributeIds
    )

    companion object {
        /**
         * Filter discounted products
         */
        fun discounted(storeId: Long, page: Int) = ProductFilterParams(
                storeId = Some(storeId),
                page = page,
                categoryId = None,
                categoryPhrase = None,
                productPhrase = None,
                sortType = None,
                brandIds = None,
                discountedOnly = Some(true),
                attributeIds = None
        )
    }
}
