package com.briririx.customer.model.response.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import arrow.core.getOrElse
import arrow.core.toOption
import com.google.android.gms.maps.model.LatLng
import com.briririx.customer.R
import com.briririx.customer.util.syntax.intersperse

data class Address(
    val AddressId: Long,
    val Address: String?,
    val Latitude: Double,
    val Longitude: Double,
    val PhoneNumber: String?,
    val CityId: Long,
    val CityName: String?,
    val AptNumber: String?,
    val Floor: String?,
    val DoorNumber: String?,
    val Description: String?,
    val FullAddress: String?
) : Parcelable {
    fun latLng() = LatLng(Latitude, Longitude)

    // Without a full address, the non-empty parts are joined with ", "
    fun formattedAddress(ctx: Context) =
        FullAddress.toOption()
            .getOrElse {
                // Parts keep this order and blank ones are dropped, so Address "A" with only Floor
                // "2" gives "A, " followed by the floor label, a space and "2".
                listOf(
                    this.Address.toOption().filter({ it.isNotEmpty() }),
                    Description.toOption().filter({ it.isNotEmpty() }),
                    AptNumber.toOption().filter({ it.isNotEmpty() })
                        .map { ctx.getString(R.string.add_new_address_plaque_input) + " " + it },
                    Floor.toOption().filter({ it.isNotEmpty() })
                        .map { ctx.getString(R.string.add_new_address_floor_input) + " " + it },
                    DoorNumber.toOption().filter({ it.isNotEmpty() })
                        .map { ctx.getString(R.string.add_new_address_number_input) + " " + it })
                    .flatMap { it.toList() }
                    .intersperse(", ")
                    .joinToString("")
            }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; changing one side
     * requires the same change on the other.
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
        parcel.writeLong(AddressId)
        parcel.writeString(Address)
        parcel.writeDouble(Latitude)
        parcel.writeDouble(Longitude)
        parcel.writeString(PhoneNumber)
        parcel.writeLong(CityId)
        parcel.writeString(CityName)
        parcel.writeString(AptNumber)
        parcel.writeString(Floor)
        parcel.writeString(DoorNumber)
        parcel.writeString(Description)
        parcel.writeString(FullAddress)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Parcelable unmarshalling looks up by
         * name.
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
