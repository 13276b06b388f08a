/*
 * Holds one store entry from a server response, filled from JSON by Gson through the
 * SerializedName keys, and lets it pass between Android components as a Parcelable. A Parcel
 * stores values without field names, so the Parcel constructor must read exactly what
 * writeToParcel writes, field for field and in the same order. discountPercentage is the only
 * nullable field, so it goes through writeValue/readValue so that null survives the trip.
 * location() turns the stored coordinates into a Google Maps LatLng.
 */
package com.briririx.customer.model.response.data

import android.os.Parcel
import android.os.Parcelable
import com.google.maps.model.LatLng
import com.briririx.customer.util.syntax.readBoolean
import com.briririx.customer.util.syntax.writeBoolean
import com.google.gson.annotations.SerializedName

data class NearestStore(
    @SerializedName("StoreId") val storeId: Long,
    @SerializedName("Name") val name: String,
    @SerializedName("Address") val address: String,
    @SerializedName("Distance") val distance: Double,
    @SerializedName("OnlinePaymentEnabled") val onlinePaymentEnabled: Boolean,
    @SerializedName("CashPaymentEnabled") val cashPaymentEnabled: Boolean,
    @SerializedName("CreditPaymentEnabled") val creditPaymentEnabled: Boolean,
    @SerializedName("StoreDiscount") val storeDiscount: Double,
    @SerializedName("GoogleBased") val googleBased: Boolean,
    @SerializedName("Latitude") val latitude: Double,
    @SerializedName("Longitude") val longitude: Double,
    @SerializedName("InferredDistance") val inferredDistance: Double,
    @SerializedName("AvgRatingCustomer") val avgRatingCustomer: Double,
    @SerializedName("AvgRatingAdmin") val avgRatingAdmin: Double,
    @SerializedName("NumCustomerRatings") val numCustomerRatings: Int,
    @SerializedName("NumAdminRatings") val numAdminRatings: Int,
    @SerializedName("NumProducts") val numProducts: Int,
    @SerializedName("DiscountPercentage") val discountPercentage: Double?,
    @SerializedName("DeliveryFee") val deliveryFee: Double,
    @SerializedName("AvgDeliveryMinutes") val avgDeliveryMinutes: Double
): Parcelable {
    /**
     * Reads the values in the same order writeToParcel writes them; adding, removing or reordering
     * a field on only one side shifts every later read onto the wrong type. The !! on each string
     * throws a NullPointerException if the Parcel yields null there.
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

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(storeId)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeDouble(distance)
        // The readBoolean/writeBoolean extensions are used as a matched pair, so each boolean is
        // read back with the same encoding it was written with.
        parcel.writeBoolean(onlinePaymentEnabled)
        parcel.writeBoolean(cashPaymentEnabled)
        parcel.writeBoolean(creditPaymentEnabled)
        parcel.writeDouble(storeDiscount)
        parcel.writeBoolean(googleBased)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeDouble(inferredDistance)
        parcel.writeDouble(avgRatingCustomer)
        parcel.writeDouble(avgRatingAdmin)
        parcel.writeInt(numCustomerRatings)
        parcel.writeInt(numAdminRatings)
        parcel.writeInt(numProducts)
        // writeValue records a type tag along with the value, so a null discount comes back as
        // null and a present one as a Double through the constructor's readValue and as? cast.
        parcel.writeValue(discountPercentage)
        parcel.writeDouble(deliveryFee)
        parcel.writeDouble(avgDeliveryMinutes)
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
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

            // Returns an array of the requested size with every slot null, for the caller to fill.
            override fun newArray(size: Int): Array<NearestStore?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Builds a new LatLng on each call, so latitude 52.5 and longitude 13.4 give LatLng(52.5,
     * 13.4).
     */
    fun location(): LatLng = LatLng(latitude, longitude)
}
