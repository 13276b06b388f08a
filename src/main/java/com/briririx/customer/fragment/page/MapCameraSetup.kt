/*
 * Prepares a ready map by enabling gestures, hiding the my-location and compass controls, and
 * jumping the camera to the user's initial location.
 */
package com.briririx.customer.fragment.page

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.briririx.customer.model.UserExperience
import io.reactivex.functions.Action

internal class MapCameraSetup(private val map: GoogleMap) : Action {
    override fun run() {
        map.uiSettings.isAllGesturesEnabled = true
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isCompassEnabled = false
        // When the initial experience has no addressable, the camera falls back to
        // ZoneSelectionFragment.DEFAULT_LOCATION; moveCamera jumps there without animating.
        val location = UserExperience.INITIAL.addressable.fold({ ZoneSelectionFragment.DEFAULT_LOCATION }) { it.location() }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17f))
    }
}
