/*
 * Makes an address plus a mutable selection flag parcelable, writing the address and then the flag
 * and reading them back in that same order.
 */
package com.briririx.customer.model

import android.os.Parcel
import android.os.Parcelable

import com.briririx.customer.model.response.data.Address

data class AddressWrapper(val address: Address, var isSelected: Boolean = false) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A missing address throws, and any
     * non-zero byte reads as selected.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Address::class.java.classLoader)!!,
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(address, flags)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressWrapper> {
        override fun createFromParcel(parcel: Parcel): AddressWrapper {
            return AddressWrapper(parcel)
        }

        override fun newArray(size: Int): Array<AddressWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
