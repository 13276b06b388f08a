/*
 * Computes page index and size for fetching list pages.
 */
package com.briririx.customer.model

data class Pagination(val pageIdx: Int, val pageSize: Int) {

    class Builder(private val pageSize: Int) {

        /**
         * 25 items at size 10 gives page 1 of 25; 20 items gives page 2 of 10.
         */
        fun nextAppendable(collectionSize: Int): Pagination = if (collectionSize % pageSize > 0) {
            Pagination(1, collectionSize)
        } else {
            Pagination(collectionSize / pageSize, pageSize)
        }

        fun nextReplaceable(collectionSize: Int) = Pagination(0, collectionSize + pageSize)

        fun fresh() = Pagination(0, pageSize)
    }
}
