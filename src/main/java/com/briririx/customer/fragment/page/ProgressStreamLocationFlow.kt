/*
 * For any trigger item, checks or requests the fine-location permission and, when it is granted,
 * enables the my-location layer on the map.
 */
package com.briririx.customer.fragment.page

import android.Manifest
import com.google.android.gms.maps.GoogleMap
import com.briririx.customer.util.syntax.underPermission
import io.reactivex.Flowable
import io.reactivex.functions.Function

class ProgressStreamLocationFlow(
    val fragment: ZoneSelectionFragment,
    val map: GoogleMap?)
    : Function<Any, Flowable<Unit>> {

    override fun apply(it: Any): Flowable<Unit> {
        // Errors, a denied permission among them, become plain completion through onErrorComplete,
        // so this inner flow never fails the outer stream, and success emits one Unit.
        return fragment.underPermission(Manifest.permission.ACCESS_FINE_LOCATION, ProgressStreamNoOpAction)
            .orAsk()
            .flatMap(ProgressStreamPermissionMapper(this))
            .doOnSuccess(ProgressStreamEnableLocation(this))
            .toMaybe()
            .onErrorComplete()
            .toFlowable()
    }
}
