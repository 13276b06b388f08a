/*
 * Wraps getMapAsync as a Single source: each subscription registers a new MapReadyEmitter, and
 * that emitter emits the GoogleMap once the map is ready.
 */
package com.briririx.customer.fragment.page

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class MapReadySubscriber(private val mapFragment: SupportMapFragment) :
        SingleOnSubscribe<GoogleMap> {
    override fun subscribe(emitter: SingleEmitter<GoogleMap>) {
        mapFragment.getMapAsync(MapReadyEmitter(emitter))
    }
}
