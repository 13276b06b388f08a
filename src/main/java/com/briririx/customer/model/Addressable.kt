/*
 * Represents a place either as bare coordinates with an optional address line or as a stored
 * postal address, and gives both cases one location, address line and JSON form. The JSON is a
 * Gson-encoded triple of coordinates, line and address in which only one case's slots are filled,
 * and fromJson reads it back. magneticAssign snaps coordinates onto a nearby known address.
 */
package com.briririx.customer.model

import arrow.core.Option
import arrow.core.getOrElse
import arrow.core.orElse
import arrow.core.toOption
import arrow.syntax.collections.firstOption

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.maps.android.SphericalUtil
import com.briririx.customer.model.response.data.Address

sealed class Addressable {
    fun toJson(): String {
        return Gson().toJson(
            when (this) {
                is Location -> Triple(this.latLng, this.googleAddressLine.orNull(), null)
                is Postal -> Triple(null, null, this.address)
            }
        )
    }

    fun location(): LatLng {
        return when (this) {
            is Location -> this.latLng
            is Postal -> this.address.latLng()
        }
    }

    fun addressLine(): Option<String> {
        return when (this) {
            is Location -> this.googleAddressLine
            is Postal ->
                address.fullAddress.toOption().orElse {address.address.toOption()}
        }
    }

    data class Location(val latLng: LatLng, val googleAddressLine: Option<String>) : Addressable()

    data class Postal(val address: Address) : Addressable()

    companion object {
        /**
         * A non-null first slot means Location; otherwise the third slot must hold an address, or
         * the non-null assertion throws.
         */
        fun fromJson(src: String): Addressable {
            val data = Gson().fromJson<Triple<LatLng?, String?, Address?>>(
                src,
                object : TypeToken<Triple<LatLng, String, Address>>() {}.type
            )

            return if (data.first != null)
                Location(data.first!!, data.second.toOption())
            else Postal(data.third!!)
        }

        /**
         * Distances are in meters and sorted ascending, so the first entry within tolerance is the
         * nearest. For example, tolerance 50 with distances 80 and 30 picks the 30 m address,
         * while distances 80 and 60 return the proposal unchanged.
         */
        fun magneticAssign(toleranceMeters: Int, addresses: List<Address>, proposed: Addressable): Addressable {
            if (proposed is Location) {
                val location = proposed.latLng
                return addresses
                    .map { it to SphericalUtil.computeDistanceBetween(location, it.latLng()) }
                    .sortedBy { it.second }
                    .firstOption { it.second <= toleranceMeters }
                    .map { Postal(it.first) }
                    .getOrElse { proposed }

            } else {
                return proposed
            }
        }
    }
}
