/*
 * Turns a map position into a deferred camera animation, so a stream of positions can be chained
 * into map moves.
 */
package com.briririx.customer.fragment.page

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class CameraAnimator(private val map: GoogleMap) : Function<LatLng, CompletableSource> {
    /**
     * Nothing animates until subscription, and the zoom is fixed at 17, the same level
     * MapCameraSetup uses.
     */
    override fun apply(it: LatLng): Completable = Completable
            .fromAction { map.animateCamera(CameraUpdateFactory.newLatLngZoom(it, 17f)) }
}
