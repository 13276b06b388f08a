/*
 * Combines a fixed coordinate with an optional address line into an Addressable.Location, and an
 * empty Option keeps the location without a line.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import com.google.android.gms.maps.model.LatLng
import com.briririx.customer.model.Addressable
import io.reactivex.functions.Function

internal class LocationMapper(private val latLng: LatLng) :
        Function<Option<String>, Addressable.Location> {
    override fun apply(t: Option<String>): Addressable.Location = Addressable.Location(latLng, t)
}
