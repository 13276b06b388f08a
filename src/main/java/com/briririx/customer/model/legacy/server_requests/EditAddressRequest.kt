/*
 * Holds every field of an address edit, which Gson writes under the annotated names, and makes it
 * Parcelable for passing through an Android Parcel. writeToParcel and the Parcel constructor list
 * the eleven fields in the same order, since a Parcel stores values by position with no names, so
 * adding a field means changing both places in step.
 */
package com.briririx.customer.model.legacy.server_requests

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class EditAddressRequest(
    @SerializedName("AddressId") val addressId: Long,
    @SerializedName("StreetAddress") val streetAddress: String,
    @SerializedName("Description") val description: String,
    @SerializedName("Latitude") val latitude: Double?,
    @SerializedName("Longitude") val longitude: Double?,
    @SerializedName("CityId") val cityId: Long,
    @SerializedName("UserId") val userId: Long,
    @SerializedName("Status") val status: Int = STATUS_ACTIVE,
    @SerializedName("AptNumber") val aptNumber: String,
    @SerializedName("Floor") val floor: String,
    @SerializedName("DoorNumber") val doorNumber: String
) : Parcelable {
    /**
     * Each readString()!! throws if a null string was stored, but writeToParcel only writes the
     * non-null String properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(addressId)
        parcel.writeString(streetAddress)
        parcel.writeString(description)
        // writeValue stores a type tag with the number, so a null latitude or longitude comes back
        // as null.
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
        parcel.writeLong(cityId)
        parcel.writeLong(userId)
        parcel.writeInt(status)
        parcel.writeString(aptNumber)
        parcel.writeString(floor)
        parcel.writeString(doorNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Used for status when a caller leaves it out.
         */
        const val STATUS_ACTIVE = 1

        @JvmField
        val CREATOR: Parcelable.Creator<EditAddressRequest> = object : Parcelable.Creator<EditAddressRequest> {
            override fun createFromParcel(parcel: Parcel): EditAddressRequest {
                return EditAddressRequest(parcel)
            }

            override fun newArray(size: Int): Array<EditAddressRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
