/*
 * Holds an order registration response in the flat, nullable shape that Gson fills from the
 * server's JSON fields and that Android can parcel. It also converts to and from a typed form:
 * algebraic() sorts the nullable payment URL and delivery code into one OrderType case and the
 * invitee flag into a CustomerType. Algebraic.flat() maps those cases back to nullable fields. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.briririx.customer.model.legacy.server_responses

import android.os.Parcel
import android.os.Parcelable
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.some
import arrow.core.toOption
import com.google.gson.annotations.SerializedName

data class OrderRegistration(
    @SerializedName("OrderId") val orderId: Long,
    @SerializedName("OrderCode") val orderCode: String,
    @SerializedName("IsInviteeFirstOrder") val isInviteeFirstOrder: Boolean?,
    @SerializedName("InviteeFirstOrderText") val inviteeFirstOrderText: String?,
    @SerializedName("OnlinePaymentUrl") val onlinePaymentUrl: String?,
    @SerializedName("DeliveryCode") val deliveryCode: String?,
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes; the !! on orderCode throws if that slot holds
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orderId)
        parcel.writeString(orderCode)
        // writeValue keeps null distinct from false.
        parcel.writeValue(isInviteeFirstOrder)
        parcel.writeString(inviteeFirstOrderText)
        parcel.writeString(onlinePaymentUrl)
        parcel.writeString(deliveryCode)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable unmarshalling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<OrderRegistration> {
        override fun createFromParcel(parcel: Parcel): OrderRegistration {
            return OrderRegistration(parcel)
        }

        override fun newArray(size: Int): Array<OrderRegistration?> {
            return arrayOfNulls(size)
        }
    }

    data class Algebraic(
        val orderId: Long,
        val orderCode: String,
        val customerType: CustomerType,
        val orderType: OrderType,
    ) {

        /**
         * Reverses algebraic(), but a Regular customer yields isInviteeFirstOrder false rather
         * than null, so a null flag comes back as false after algebraic().flat().
         */
        fun flat(): OrderRegistration {
            val isInviteeFirstOrder = customerType is CustomerType.Invitee
            val inviteeFirstOrderText =
                (customerType as? CustomerType.Invitee)?.text?.orNull()
            // Both online types pass their URL on.
            val onlinePaymentUrl = if (orderType is OrderType.OnlinePaid) {
                orderType.onlinePaymentUrl
            } else if (orderType is OrderType.OnlinePending) {
                orderType.onlinePaymentUrl
            } else {
                null
            }
            // Only OnlinePaid and Credit carry a code; every other case flattens to null.
            val deliveryCode = orderType.deliveryCode().orNull()
            return OrderRegistration(
                orderId = orderId,
                orderCode = orderCode,
                isInviteeFirstOrder = isInviteeFirstOrder,
                inviteeFirstOrderText = inviteeFirstOrderText,
                onlinePaymentUrl = onlinePaymentUrl,
                deliveryCode = deliveryCode,
            )
        }

    }

    sealed class OrderType {
        data class OnlinePaid(
            val onlinePaymentUrl: String,
            val deliveryCode: String,
        ) : OrderType()

        data class OnlinePending(val onlinePaymentUrl: String) : OrderType()
        object Cash : OrderType()
        data class Credit(val deliveryCode: String) : OrderType()

        fun deliveryCode(): Option<String> = when (this) {
            is OnlinePaid -> deliveryCode.some()
            is OnlinePending -> None
            is Cash -> None
            is Credit -> deliveryCode.some()
        }
    }

    sealed class CustomerType {
        object Regular : CustomerType()
        data class Invitee(val text: Option<String>) : CustomerType()
    }

    /**
     * The checks run in this order. A URL with a non-empty code gives OnlinePaid. A URL whose code
     * is null or empty gives OnlinePending. No URL but a non-empty code gives Credit. Anything
     * else gives Cash. An empty code is treated like null, so flat() later writes it back as null.
     */
    fun algebraic(): Algebraic {
        val orderType: OrderType =
            if (onlinePaymentUrl != null && deliveryCode != null && deliveryCode.isNotEmpty()) {
                OrderType.OnlinePaid(onlinePaymentUrl, deliveryCode)
            } else if (onlinePaymentUrl != null) {
                OrderType.OnlinePending(onlinePaymentUrl)
            } else if (deliveryCode != null && deliveryCode.isNotEmpty()) {
                OrderType.Credit(deliveryCode)
            } else {
                OrderType.Cash
            }
        return Algebraic(
            orderId = orderId,
            orderCode = orderCode,
            customerType = this.customerType(),
            orderType = orderType
        )
    }

    fun customerType(): CustomerType {
        // filter keeps only true, so both null and false map to Regular, and the invitee text is
        // kept only for Invitee.
        return when (isInviteeFirstOrder.toOption().filter { it }) {
            None -> CustomerType.Regular
            is Some -> CustomerType.Invitee(inviteeFirstOrderText.toOption())
        }
    }
}
