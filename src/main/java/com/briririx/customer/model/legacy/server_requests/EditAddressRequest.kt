package com.briririx.customer.model.legacy.server_requests

import android.os.Parcel
import android.os.Parcelable

class EditAddressRequest(
    val AddressId: Long,
    val StreetAddress: String,
    val Description: String,
    val Latitude: Double?,
    val Longitude: Double?,
    val CityId: Long,
    val UserId: Long,
    val Status: Int = STATUS_ACTIVE,
    val AptNumber: String,
    val Floor: String,
    val DoorNumber: String
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. One field out of place shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(AddressId)
        parcel.writeString(StreetAddress)
        parcel.writeString(Description)
        parcel.writeValue(Latitude)
        parcel.writeValue(Longitude)
        parcel.writeLong(CityId)
        parcel.writeLong(UserId)
        parcel.writeInt(Status)
        parcel.writeString(AptNumber)
        parcel.writeString(Floor)
        parcel.writeString(DoorNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Status used when the caller gives none.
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
