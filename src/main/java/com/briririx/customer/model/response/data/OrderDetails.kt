package com.briririx.customer.model.response.data

import arrow.core.Option
import arrow.core.toOption
import com.google.maps.model.LatLng

/**
 * The destination is always present, but the origin stays empty while AcceptedStoreOrderInfo is
 * null.
 */
data class OrderDetails(
        val OrderId: Long,
        val UserId: Long,
        val OrderCode: String,
        val OrderTime: String,
        val CurrentStatus : Int,
        val CurrentStatusText : String,
        val CanRate : Boolean,
        val Details : List<OrderDetailItem>,
        val TotalPrice: Int,
        val PaymentType: Int,
        val PaymentTypeText: String,
        val DeliveryAddressId: Long,
        val DeliveryLongitude : Double,
        val DeliveryLatitude : Double,
        val AcceptedStoreOrderInfo : CorrespondingStoreInfo?
) {
    /**
     * LatLng takes latitude first, while the fields list longitude first; swapping the arguments
     * would put the point in the wrong place.
     */
    fun destination() = LatLng(DeliveryLatitude, DeliveryLongitude)

    // Store location, if a store has accepted the order
    fun origin(): Option<LatLng> = AcceptedStoreOrderInfo.toOption().map { it.location() }

    data class OrderDetailItem(
            val OrderId: Long,
            val ProductId: Long,
            val ProductName: String,
            val ProductSlug: String?,
            val ProductSubTitle: String?,
            val ProductImageId: Int?,
            val ProductImageFormat: String?,
            val UnitPrice: Long,
            val Subtitle: String?,
            val Quantity: Int
    )

    data class CorrespondingStoreInfo(
            val StoreId: Long,
            val StoreName: String,
            val StoreLongitude : Double,
            val StoreLatitude : Double
    ) {
        /**
         * Uses the same latitude-then-longitude order as destination().
         */
        fun location() = LatLng(StoreLatitude, StoreLongitude)
    }
}
