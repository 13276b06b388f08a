/*
 * Pairs a fixed Addressable with the list of nearest stores that a stream emits, producing the
 * LocationInfo that ZoneSelectionFragment works with.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.Addressable
import com.briririx.customer.model.response.data.NearestStore
import io.reactivex.functions.Function

internal class LocationInfoFactory(private val addressable: Addressable) :
        Function<List<NearestStore>, ZoneSelectionFragment.LocationInfo> {
    override fun apply(t: List<NearestStore>): ZoneSelectionFragment.LocationInfo =
            ZoneSelectionFragment.LocationInfo(addressable, t)
}
