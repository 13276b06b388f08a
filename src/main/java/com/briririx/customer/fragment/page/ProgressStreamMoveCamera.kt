/*
 * Moves the map camera to each received position at a fixed zoom of 17 without animation, unlike
 * ProgressStreamAnimateCamera.
 */
package com.briririx.customer.fragment.page

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import io.reactivex.functions.Consumer

class ProgressStreamMoveCamera(
    private val map: GoogleMap)
    : Consumer<LatLng> {

    override fun accept(it: LatLng) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 17f))
    }
}
