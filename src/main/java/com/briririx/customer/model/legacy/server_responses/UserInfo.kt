package com.briririx.customer.model.legacy.server_responses

import android.os.Parcel
import android.os.Parcelable
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.util.syntax.readBoolean
import com.briririx.customer.util.syntax.writeBoolean

/**
 * Data class to hold parsed user info from server response.
 */
data class UserInfo(
    val Id: Long,
    val FullName: String?,
    val Email: String?,
    val PhoneNumber: String,
    val EmailConfirmed: Boolean,
    val PhoneNumberConfirmed: Boolean,
    val Credit: Int,
    val Addresses: ArrayList<Address>
) : Parcelable {
    /**
     * Reads must follow the exact order of writeToParcel; reordering either side shifts every
     * later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readBoolean(),
        parcel.readBoolean(),
        parcel.readInt(),
        parcel.createTypedArrayList(Address.CREATOR))

    override fun describeContents() = 0

    /**
     * Field order here is the format read back by the Parcel constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(Id)
        parcel.writeString(FullName)
        parcel.writeString(Email)
        parcel.writeString(PhoneNumber)
        parcel.writeBoolean(EmailConfirmed)
        parcel.writeBoolean(PhoneNumberConfirmed)
        parcel.writeInt(Credit)
        parcel.writeTypedList(Addresses)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(parcel: Parcel) = UserInfo(parcel)

            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }
    }
}
