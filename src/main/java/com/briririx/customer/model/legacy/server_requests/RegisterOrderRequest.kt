package com.briririx.customer.model.legacy.server_requests

import arrow.core.Option
import arrow.core.Some

/**
 * Flat form built by Algebraic.flat(); fields that don't apply to the chosen payment or delivery
 * variant are null or false.
 */
data class RegisterOrderRequest(
    val AddressId: Long,
    val StoreId: Long?,
    val Products: List<RegisterOrderProduct>,
    val AcceptSimilarProducts: Boolean,
    val OrderNote: String?,
    val RequireCardReader: Boolean,
    val PaymentType: Int,
    val AppVersion: String,
    val DeliveryType: Int,
    val DeliveryDate: String?,
    val DeliveryTimeSlot: Int?,
    val DiscountCode: String?
) {

    /**
     * Typed form of the request; flat() derives the variant-specific fields, so they can't
     * disagree with PaymentType or DeliveryType.
     */
    data class Algebraic(
        val AddressId: Long,
        val StoreId: Long,
        val Products: List<RegisterOrderProduct>,
        val AcceptSimilarProducts: Boolean,
        val OrderNote: String,
        val PaymentType: PaymentType,
        val AppVersion: String,
        val DeliveryType: DeliveryTiming,
        val DiscountCode: Option<String>
    ) {
        /**
         * RequireCardReader is true only for Cash with bringPos; DeliveryDate and DeliveryTimeSlot
         * are set only for Scheduled, otherwise null.
         */
        fun flat(): RegisterOrderRequest = RegisterOrderRequest(
            AddressId = AddressId,
            StoreId = StoreId,
            Products = Products,
            AcceptSimilarProducts = AcceptSimilarProducts,
            // A blank note is sent as null
            OrderNote = Some(OrderNote).filter(String::isNotBlank).orNull(),
            RequireCardReader = (PaymentType as? PaymentType.Cash)?.bringPos ?: false,
            PaymentType = PaymentType.code,
            AppVersion = AppVersion,
            DeliveryType = DeliveryType.code,
            DeliveryDate = (DeliveryType as? DeliveryTiming.Scheduled)?.date?.toString(),
            DeliveryTimeSlot = (DeliveryType as? DeliveryTiming.Scheduled)?.timeFrame?.code,
            DiscountCode = DiscountCode.orNull()
        )
    }

    data class RegisterOrderProduct(
        val ProductId: Long,
        val UnitPrice: Long,
        val Quantity: Int,
    )

    companion object {
        const val DELIVERY_TYPE_INSTANT = 0
        const val DELIVERY_TYPE_DELAYED = 1

        const val PAYMENT_METHOD_CASH_ON_DELIVERY = 0
        const val PAYMENT_METHOD_ONLINE = 1
        const val PAYMENT_METHOD_CREDIT = 4
    }
}
