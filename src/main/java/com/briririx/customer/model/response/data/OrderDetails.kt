/*
 * Holds a parsed order-details response, with Gson filling each field from the JSON key in its
 * SerializedName annotation, and turns stored coordinates into Google Maps LatLng points. The
 * delivery point is always available through destination. Origin yields a store point only when
 * AcceptedStoreOrderInfo is non-null: toOption turns null into None, and map calls location only
 * on Some. Line items and store info are nested types parsed in the same pass.
 */
package com.briririx.customer.model.response.data

import arrow.core.Option
import arrow.core.toOption
import com.google.maps.model.LatLng
import com.google.gson.annotations.SerializedName

data class OrderDetails(
        @SerializedName("OrderId") val orderId: Long,
        @SerializedName("UserId") val userId: Long,
        @SerializedName("OrderCode") val orderCode: String,
        @SerializedName("OrderTime") val orderTime: String,
        @SerializedName("CurrentStatus") val currentStatus : Int,
        @SerializedName("CurrentStatusText") val currentStatusText : String,
        @SerializedName("CanRate") val canRate : Boolean,
        @SerializedName("Details") val details : List<OrderDetailItem>,
        @SerializedName("TotalPrice") val totalPrice: Int,
        @SerializedName("PaymentType") val paymentType: Int,
        @SerializedName("PaymentTypeText") val paymentTypeText: String,
        @SerializedName("DeliveryAddressId") val deliveryAddressId: Long,
        @SerializedName("DeliveryLongitude") val deliveryLongitude : Double,
        @SerializedName("DeliveryLatitude") val deliveryLatitude : Double,
        @SerializedName("AcceptedStoreOrderInfo") val acceptedStoreOrderInfo : CorrespondingStoreInfo?
) {
    /**
     * LatLng takes latitude first, so the arguments are in the reverse order of the
     * longitude-then-latitude field declarations.
     */
    fun destination() = LatLng(deliveryLatitude, deliveryLongitude)

    // Store location, if a store has accepted the order
    fun origin(): Option<LatLng> = acceptedStoreOrderInfo.toOption().map { it.location() }

    /**
     * One product line of the order; the slug, subtitle and image fields may be missing and are
     * nullable.
     */
    data class OrderDetailItem(
            @SerializedName("OrderId") val orderId: Long,
            @SerializedName("ProductId") val productId: Long,
            @SerializedName("ProductName") val productName: String,
            @SerializedName("ProductSlug") val productSlug: String?,
            @SerializedName("ProductSubTitle") val productSubTitle: String?,
            @SerializedName("ProductImageId") val productImageId: Int?,
            @SerializedName("ProductImageFormat") val productImageFormat: String?,
            @SerializedName("UnitPrice") val unitPrice: Long,
            @SerializedName("Subtitle") val subtitle: String?,
            @SerializedName("Quantity") val quantity: Int
    )

    data class CorrespondingStoreInfo(
            @SerializedName("StoreId") val storeId: Long,
            @SerializedName("StoreName") val storeName: String,
            @SerializedName("StoreLongitude") val storeLongitude : Double,
            @SerializedName("StoreLatitude") val storeLatitude : Double
    ) {
        /**
         * Uses the same latitude-first order as destination, so a store at latitude 41.0,
         * longitude 29.0 becomes LatLng(41.0, 29.0).
         */
        fun location() = LatLng(storeLatitude, storeLongitude)
    }
}
