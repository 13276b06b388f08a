package com.briririx.customer.model.legacy.server_responses

import com.briririx.customer.model.response.data.Address

data class AddedAddress(
    val Addresses: ArrayList<Address>,
    val AddressId: Long
)  {
    /**
     * آدرس خودش رو برمیگردونه که قبلا در لیست آدرس‌های ما موجود بوده
     */
    fun addedAddress(): Address{
        // first throws NoSuchElementException when no address in Addresses matches AddressId.
        return Addresses.first { it.addressId == AddressId }
    }
}
