/*
 * Turns an Android Location into a maps LatLng through the latLng extension, shaped as an RxJava
 * Function for use in map.
 */
package com.briririx.customer.fragment.page

import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.briririx.customer.util.syntax.latLng

import io.reactivex.functions.Function

internal object StartingPositionLatLng : Function<Location, LatLng> {

    override fun apply(location: Location): LatLng = location.latLng()

}
