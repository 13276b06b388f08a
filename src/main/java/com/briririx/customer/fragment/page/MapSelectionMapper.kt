/*
 * Wraps each map position in the map variant of the fragment's selection mode.
 */
package com.briririx.customer.fragment.page

import com.google.android.gms.maps.model.LatLng
import io.reactivex.functions.Function

object MapSelectionMapper : Function<LatLng, ZoneSelectionFragment.SelectionMode.Map> {

    override fun apply(latLng: LatLng) = ZoneSelectionFragment.SelectionMode.Map(latLng)
}
