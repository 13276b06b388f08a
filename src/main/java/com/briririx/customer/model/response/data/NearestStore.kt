package com.briririx.customer.model.response.data

import android.os.Parcel
import android.os.Parcelable
import com.google.maps.model.LatLng
import com.briririx.customer.util.syntax.readBoolean
import com.briririx.customer.util.syntax.writeBoolean

data class NearestStore(
    val StoreId: Long,
    val Name: String,
    val Address: String,
    val Distance: Double,
    val OnlinePaymentEnabled: Boolean,
    val CashPaymentEnabled: Boolean,
    val CreditPaymentEnabled: Boolean,
    val StoreDiscount: Double,
    val GoogleBased: Boolean,
    val Latitude: Double,
    val Longitude: Double,
    val InferredDistance: Double,
    val AvgRatingCustomer: Double,
    val AvgRatingAdmin: Double,
    val NumCustomerRatings: Int,
    val NumAdminRatings: Int,
    val NumProducts: Int,
    val DiscountPercentage: Double?,
    val DeliveryFee: Double,
    val AvgDeliveryMinutes: Double
): Parcelable {
    /**
     * Reads must follow the exact order and types of writeToParcel, since a Parcel holds no field
     * names and a mismatch shifts every later value. The !! on both strings relies on Name and
     * Address never being written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readBoolean(),
        parcel.readBoolean(),
        parcel.readBoolean(),
        parcel.readDouble(),
        parcel.readBoolean(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readDouble(),
        parcel.readDouble()) {
    }

    /**
     * Any field added or reordered here must be mirrored in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(StoreId)
        parcel.writeString(Name)
        parcel.writeString(Address)
        parcel.writeDouble(Distance)
        parcel.writeBoolean(OnlinePaymentEnabled)
        parcel.writeBoolean(CashPaymentEnabled)
        parcel.writeBoolean(CreditPaymentEnabled)
        parcel.writeDouble(StoreDiscount)
        parcel.writeBoolean(GoogleBased)
        parcel.writeDouble(Latitude)
        parcel.writeDouble(Longitude)
        parcel.writeDouble(InferredDistance)
        parcel.writeDouble(AvgRatingCustomer)
        parcel.writeDouble(AvgRatingAdmin)
        parcel.writeInt(NumCustomerRatings)
        parcel.writeInt(NumAdminRatings)
        parcel.writeInt(NumProducts)
        // writeValue tags the value with its type, so a null DiscountPercentage survives the round
        // trip, which writeDouble could not carry.
        parcel.writeValue(DiscountPercentage)
        parcel.writeDouble(DeliveryFee)
        parcel.writeDouble(AvgDeliveryMinutes)
    }

    /**
     * No file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NearestStore> {
            override fun createFromParcel(parcel: Parcel): NearestStore {
                return NearestStore(parcel)
            }

            override fun newArray(size: Int): Array<NearestStore?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Latitude goes first, matching the LatLng constructor order.
     */
    fun location(): LatLng = LatLng(Latitude, Longitude)
}
