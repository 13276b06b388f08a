/*
 * Maps an order-archive JSON response through Gson. The outer list of archived orders is nullable.
 * Each order carries its store, status, codes and total price, plus its own list of ordered
 * products.
 */
package com.briririx.customer.model.legacy.server_responses

import com.google.gson.annotations.SerializedName

data class GetOrderArchiveResponse(
    @SerializedName("OrderArchives") val orderArchives: ArrayList<OrderArchive>?
) {
    /**
     * One archived order; its TotalPrice is the whole order's amount, kept apart from each
     * product's TotalPrice.
     */
    data class OrderArchive(
        @SerializedName("OrderId") val orderId: Long,
        @SerializedName("TotalPrice") val totalPrice: Long,
        @SerializedName("Date") val date: String,
        @SerializedName("Status") val status: String,
        @SerializedName("StatusCode") val statusCode: Int = 0,
        @SerializedName("OrderCode") val orderCode: String,
        @SerializedName("StoreName") val storeName: String,
        @SerializedName("CanRating") val canRating: Boolean,
        @SerializedName("Products") val products: ArrayList<OrderProduct>
    ) {
        /**
         * One line item; TotalPrice is taken as sent, not computed here from UnitPrice times
         * Quantity, and names and image URLs may be null.
         */
        data class OrderProduct(
            @SerializedName("ProductId") val productId: Long,
            @SerializedName("Quantity") val quantity: Int,
            @SerializedName("TotalPrice") val totalPrice: Long,
            @SerializedName("Name") val name: String?,
            @SerializedName("Subtitle") val subtitle: String?,
            @SerializedName("UnitPrice") val unitPrice: Long,
            @SerializedName("ThumbImageUrl") val thumbImageUrl: String?,
            @SerializedName("LargeImageUrl") val largeImageUrl: String?
        )
    }
}
