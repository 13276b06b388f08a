package com.briririx.customer.model.legacy.server_responses

import android.os.Parcel
import android.os.Parcelable

data class OrderPricing (
    val OrderAmount: Long,
    val DiscountAmount: Long,
    val PayableAmount: Long,
    val DiscountCodeAmount: Long,
    val StoreDiscount: Long,
    val ProductDiscount: Long
): Parcelable
{
    // DiscountAmount minus the code's share, e.g. 5000 - 2000 = 3000; negative if
    // DiscountCodeAmount is larger.
    fun profitMinusDiscountCode(): Long {
        return DiscountAmount - DiscountCodeAmount
    }

    // Reads the six longs in writeToParcel's order; reordering either side silently swaps fields.
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(OrderAmount)
        parcel.writeLong(DiscountAmount)
        parcel.writeLong(PayableAmount)
        parcel.writeLong(DiscountCodeAmount)
        parcel.writeLong(StoreDiscount)
        parcel.writeLong(ProductDiscount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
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
