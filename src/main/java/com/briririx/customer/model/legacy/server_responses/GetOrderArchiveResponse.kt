package com.briririx.customer.model.legacy.server_responses

/**
 * OrderArchives may be null, not only empty.
 */
data class GetOrderArchiveResponse(
    val OrderArchives: ArrayList<OrderArchive>?
) {
    /**
     * StatusCode falls back to 0 only when a Kotlin caller omits it.
     */
    data class OrderArchive(
        val OrderId: Long,
        val TotalPrice: Long,
        val Date: String,
        val Status: String,
        val StatusCode: Int = 0,
        val OrderCode: String,
        val StoreName: String,
        val CanRating: Boolean,
        val Products: ArrayList<OrderProduct>
    ) {
        /**
         * Name, Subtitle and both image URLs may be null.
         */
        data class OrderProduct(
            val ProductId: Long,
            val Quantity: Int,
            val TotalPrice: Long,
            val Name: String?,
            val Subtitle: String?,
            val UnitPrice: Long,
            val ThumbImageUrl: String?,
            val LargeImageUrl: String?
        )
    }
}
