package com.briririx.customer.model.legacy.server_responses

import com.briririx.customer.model.response.data.Address
import com.google.gson.annotations.SerializedName

data class AddedAddress(
    @SerializedName("Addresses") val addresses: ArrayList<Address>,
    @SerializedName("AddressId") val addressId: Long
)  {
    /**
     * آدرس خودش رو برمیگردونه که قبلا در لیست آدرس‌های ما موجود بوده
     */
    fun addedAddress(): Address{
        // first throws NoSuchElementException when no address in Addresses matches AddressId.
        return addresses.first { it.addressId == addressId }
    }
}
