/*
 * Bridges the map-ready callback to a Single that emits the GoogleMap.
 */
package com.briririx.customer.fragment.page

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import io.reactivex.SingleEmitter

internal class MapReadyEmitter(private val emitter: SingleEmitter<GoogleMap>) :
        OnMapReadyCallback {

    override fun onMapReady(map: GoogleMap) {
        // Skips onSuccess once the subscriber has disposed, so a callback that arrives late
        // delivers nothing.
        if (!emitter.isDisposed) emitter.onSuccess(map)
    }

}
