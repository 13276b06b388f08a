/*
 * Holds the address and user ids for an address deletion, which Gson writes under the annotated
 * names, and makes the pair Parcelable so it can travel in an Android Parcel.
 */
package com.briririx.customer.model.legacy.server_requests

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeleteAddressRequest(@SerializedName("AddressId") val addressId: Long, @SerializedName("UserId") val userId: Long) : Parcelable {
    /**
     * Reads the two longs in the same order writeToParcel writes them, because a Parcel is read by
     * position and swapping them would exchange the ids.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(addressId)
        parcel.writeLong(userId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteAddressRequest> = object : Parcelable.Creator<DeleteAddressRequest> {
            override fun createFromParcel(parcel: Parcel): DeleteAddressRequest =
                DeleteAddressRequest(parcel)

            override fun newArray(size: Int): Array<DeleteAddressRequest?> = arrayOfNulls(size)
        }
    }
}
