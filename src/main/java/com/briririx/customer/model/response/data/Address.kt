/*
 * Holds a customer address as read from JSON by Gson and carries it between Android components as
 * a Parcelable. Gson fills the fields by their serialized names, while the parcel constructor and
 * writeToParcel move the same twelve values in one fixed order. formattedAddress prefers the
 * server's full address and otherwise builds a display string from the smaller parts and localized
 * labels.
 */
package com.briririx.customer.model.response.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import arrow.core.getOrElse
import arrow.core.toOption
import com.google.android.gms.maps.model.LatLng
import com.briririx.customer.R
import com.briririx.customer.util.syntax.intersperse
import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("AddressId") val addressId: Long,
    @SerializedName("Address") val address: String?,
    @SerializedName("Latitude") val latitude: Double,
    @SerializedName("Longitude") val longitude: Double,
    @SerializedName("PhoneNumber") val phoneNumber: String?,
    @SerializedName("CityId") val cityId: Long,
    @SerializedName("CityName") val cityName: String?,
    @SerializedName("AptNumber") val aptNumber: String?,
    @SerializedName("Floor") val floor: String?,
    @SerializedName("DoorNumber") val doorNumber: String?,
    @SerializedName("Description") val description: String?,
    @SerializedName("FullAddress") val fullAddress: String?
) : Parcelable {
    /**
     * Wraps the stored coordinates in the Maps type for map markers and camera moves.
     */
    fun latLng() = LatLng(latitude, longitude)

    // Without a full address, the non-empty parts are joined with ", "
    fun formattedAddress(ctx: Context) =
        fullAddress.toOption()
            .getOrElse {
                // Each part becomes None when null or empty; flatMap with toList drops the Nones,
                // so with only address "Main St" and floor "3" the result is "Main St, " plus the
                // floor label, a space and "3".
                listOf(
                    this.address.toOption().filter({ it.isNotEmpty() }),
                    description.toOption().filter({ it.isNotEmpty() }),
                    aptNumber.toOption().filter({ it.isNotEmpty() })
                        .map { ctx.getString(R.string.add_new_address_plaque_input) + " " + it },
                    floor.toOption().filter({ it.isNotEmpty() })
                        .map { ctx.getString(R.string.add_new_address_floor_input) + " " + it },
                    doorNumber.toOption().filter({ it.isNotEmpty() })
                        .map { ctx.getString(R.string.add_new_address_number_input) + " " + it })
                    .flatMap { it.toList() }
                    .intersperse(", ")
                    .joinToString("")
            }

    /**
     * Reads the values in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(addressId)
        parcel.writeString(address)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(phoneNumber)
        parcel.writeLong(cityId)
        parcel.writeString(cityName)
        parcel.writeString(aptNumber)
        parcel.writeString(floor)
        parcel.writeString(doorNumber)
        parcel.writeString(description)
        parcel.writeString(fullAddress)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which the Android Parcelable mechanism looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = object : Parcelable.Creator<Address> {
            override fun createFromParcel(parcel: Parcel): Address {
                return Address(parcel)
            }

            override fun newArray(size: Int): Array<Address?> {
                return arrayOfNulls(size)
            }
        }
    }
}
