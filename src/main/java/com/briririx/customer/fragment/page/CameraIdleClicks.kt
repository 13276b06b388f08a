/*
 * Wraps the map's camera-idle callback as a flow that emits the camera's target position each time
 * the camera stops moving.
 */
package com.briririx.customer.fragment.page

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class CameraIdleClicks(private val map: GoogleMap): FlowableOnSubscribe<LatLng> {

    override fun subscribe(emitter: FlowableEmitter<LatLng>) {
        // The map holds a single idle listener, so this replaces any listener already set.
        map.setOnCameraIdleListener {
            emitter.onNext(map.cameraPosition.target)
        }
        // Disposing the flow takes the listener off the map.
        emitter.setCancellable { map.setOnCameraIdleListener(null) }
    }
}
