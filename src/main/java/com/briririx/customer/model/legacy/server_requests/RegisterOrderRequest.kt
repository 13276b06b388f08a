/*
 * Describes an order registration request in two forms: a Gson-serialized flat class with
 * primitive codes and nullable fields, and a nested typed form, Algebraic, whose flat() produces
 * it. Payment and delivery choices are modelled as PaymentType and DeliveryTiming objects, then
 * reduced to integer codes plus optional extras.
 */
package com.briririx.customer.model.legacy.server_requests

import arrow.core.Option
import arrow.core.Some
import com.google.gson.annotations.SerializedName

/**
 * Wire shape of the request; each property is serialized under its SerializedName key.
 */
data class RegisterOrderRequest(
    @SerializedName("AddressId") val addressId: Long,
    @SerializedName("StoreId") val storeId: Long?,
    @SerializedName("Products") val products: List<RegisterOrderProduct>,
    @SerializedName("AcceptSimilarProducts") val acceptSimilarProducts: Boolean,
    @SerializedName("OrderNote") val orderNote: String?,
    @SerializedName("RequireCardReader") val requireCardReader: Boolean,
    @SerializedName("PaymentType") val paymentType: Int,
    @SerializedName("AppVersion") val appVersion: String,
    @SerializedName("DeliveryType") val deliveryType: Int,
    @SerializedName("DeliveryDate") val deliveryDate: String?,
    @SerializedName("DeliveryTimeSlot") val deliveryTimeSlot: Int?,
    @SerializedName("DiscountCode") val discountCode: String?
) {

    /**
     * Typed counterpart in which the optional note and discount use non-null or Option values, and
     * the card reader, date and slot are folded into the payment and timing objects.
     */
    data class Algebraic(
        val addressId: Long,
        val storeId: Long,
        val products: List<RegisterOrderProduct>,
        val acceptSimilarProducts: Boolean,
        val orderNote: String,
        val paymentType: PaymentType,
        val appVersion: String,
        val deliveryTiming: DeliveryTiming,
        val discountCode: Option<String>
    ) {
        /**
         * requireCardReader is true only for a Cash payment whose bringPos is true. deliveryDate,
         * from the date's toString, and deliveryTimeSlot are null unless the timing is Scheduled.
         */
        fun flat(): RegisterOrderRequest = RegisterOrderRequest(
            addressId = addressId,
            storeId = storeId,
            products = products,
            acceptSimilarProducts = acceptSimilarProducts,
            // A blank note is sent as null
            orderNote = Some(orderNote).filter(String::isNotBlank).orNull(),
            requireCardReader = (paymentType as? PaymentType.Cash)?.bringPos ?: false,
            paymentType = paymentType.code,
            appVersion = appVersion,
            deliveryType = deliveryTiming.code,
            deliveryDate = (deliveryTiming as? DeliveryTiming.Scheduled)?.date?.toString(),
            deliveryTimeSlot = (deliveryTiming as? DeliveryTiming.Scheduled)?.timeFrame?.code,
            discountCode = discountCode.orNull()
        )
    }

    /**
     * One line item; unitPrice is a Long and quantity an Int.
     */
    data class RegisterOrderProduct(
        @SerializedName("ProductId") val productId: Long,
        @SerializedName("UnitPrice") val unitPrice: Long,
        @SerializedName("Quantity") val quantity: Int,
    )

    /**
     * Integer codes for the deliveryType and paymentType fields.
     */
    companion object {
        const val DELIVERY_TYPE_INSTANT = 0
        const val DELIVERY_TYPE_DELAYED = 1

        const val PAYMENT_METHOD_CASH_ON_DELIVERY = 0
        const val PAYMENT_METHOD_ONLINE = 1
        const val PAYMENT_METHOD_CREDIT = 4
    }
}
