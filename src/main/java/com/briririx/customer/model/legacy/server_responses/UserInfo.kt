/*
 * Carries a user record that Gson fills from capitalized JSON keys, and passes it between Android
 * components as a Parcelable. writeToParcel writes the fields in declaration order. The Parcel
 * constructor reads them back in the same order, and CREATOR hands each Parcel to that
 * constructor.
 */
package com.briririx.customer.model.legacy.server_responses

import android.os.Parcel
import android.os.Parcelable
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.util.syntax.readBoolean
import com.briririx.customer.util.syntax.writeBoolean
import com.google.gson.annotations.SerializedName

/**
 * Data class to hold parsed user info from server response.
 */
data class UserInfo(
    @SerializedName("Id") val id: Long,
    @SerializedName("FullName") val fullName: String?,
    @SerializedName("Email") val email: String?,
    @SerializedName("PhoneNumber") val phoneNumber: String,
    @SerializedName("EmailConfirmed") val emailConfirmed: Boolean,
    @SerializedName("PhoneNumberConfirmed") val phoneNumberConfirmed: Boolean,
    @SerializedName("Credit") val credit: Int,
    @SerializedName("Addresses") val addresses: ArrayList<Address>
) : Parcelable {
    /**
     * Reads must match writeToParcel field for field, since reordering either side shifts every
     * later value. A null phone number or address list fails the non-null assertion and throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readBoolean(),
        parcel.readBoolean(),
        parcel.readInt(),
        parcel.createTypedArrayList(Address.CREATOR)!!)

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(fullName)
        parcel.writeString(email)
        parcel.writeString(phoneNumber)
        parcel.writeBoolean(emailConfirmed)
        parcel.writeBoolean(phoneNumberConfirmed)
        parcel.writeInt(credit)
        parcel.writeTypedList(addresses)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(parcel: Parcel) = UserInfo(parcel)

            // Returns a size-element array of nulls, as Parcelable.Creator requires when
            // unparceling arrays.
            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }
    }
}
