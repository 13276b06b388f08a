/*
 * Builds a flat list of named parameters saying whether an order was delivered. toParams always
 * puts OrderId first and then appends the pairs from whichever subclass is in use.
 */
package com.briririx.customer.model.response.data

import arrow.core.Option

sealed class OrderReceptionStatus(
    val orderId: Long
) {

    data class Received(
        val oId: Long,
        val rating: Int,
        val comment: String,
        val reasonCodes: List<Int>
    ) : OrderReceptionStatus(oId) {

        override fun paramsSpecific(): List<Pair<String, Any>> =
            listOf(
                "DeliveryConfirmed" to true,
                "Rating" to rating
            ) +
                Option(comment)
                    .filter(String::isNotEmpty)
                    .toList()
                    .map { "Feedback" to it } +
                reasonCodes
                    .zip(reasonCodes.indices)
                    .map { (code, index) -> "RatingReasons[$index]" to code }
    }

    data class NotReceived(
        val oId: Long
    ) : OrderReceptionStatus(oId) {

        override fun paramsSpecific(): List<Pair<String, Any>> =
            listOf(
                "DeliveryConfirmed" to false
            )
    }

    protected abstract fun paramsSpecific(): List<Pair<String, Any>>

    fun toParams(): List<Pair<String, Any>> =
        listOf(
            "OrderId" to orderId
        ) + paramsSpecific()
}
