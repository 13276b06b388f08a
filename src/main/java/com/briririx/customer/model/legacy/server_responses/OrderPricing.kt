/*
 * Carries an order's price breakdown, parsed from JSON by Gson, and makes it Parcelable so it can
 * pass between Android components. The six amounts go into and come out of the parcel in one fixed
 * order.
 */
package com.briririx.customer.model.legacy.server_responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OrderPricing (
    @SerializedName("OrderAmount") val orderAmount: Long,
    @SerializedName("DiscountAmount") val discountAmount: Long,
    @SerializedName("PayableAmount") val payableAmount: Long,
    @SerializedName("DiscountCodeAmount") val discountCodeAmount: Long,
    @SerializedName("StoreDiscount") val storeDiscount: Long,
    @SerializedName("ProductDiscount") val productDiscount: Long
): Parcelable
{
    // Total discount minus the discount-code share, e.g. 5000 and 2000 give 3000; a larger code
    // amount yields a negative result.
    fun profitMinusDiscountCode(): Long {
        return discountAmount - discountCodeAmount
    }

    // Reads the longs in the same order writeToParcel writes them; changing either order silently
    // swaps amounts.
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orderAmount)
        parcel.writeLong(discountAmount)
        parcel.writeLong(payableAmount)
        parcel.writeLong(discountCodeAmount)
        parcel.writeLong(storeDiscount)
        parcel.writeLong(productDiscount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when
         * unparcelling.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderPricing> {
            override fun createFromParcel(parcel: Parcel): OrderPricing {
                return OrderPricing(parcel)
            }

            override fun newArray(size: Int): Array<OrderPricing?> {
                return arrayOfNulls(size)
            }
        }
    }
}
