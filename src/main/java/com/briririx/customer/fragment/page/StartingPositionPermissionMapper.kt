/*
 * Resolves a starting map position. When the permission is granted, it takes the device's first
 * last-known location. When the permission is refused or no location is found, it falls back to
 * the given experience-based position.
 */
package com.briririx.customer.fragment.page

import com.google.android.gms.maps.model.LatLng
import com.briririx.customer.util.permission.ContextProvider
import com.briririx.customer.util.permission.Permission
import io.reactivex.Maybe
import io.reactivex.functions.Function
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

class StartingPositionPermissionMapper(
    private val outer: StartingPositionLet,
    private val xpPos: Maybe<LatLng>)
    : Function<Pair<ContextProvider, Permission<Unit>>, Maybe<LatLng>> {

    override fun apply(pair: Pair<ContextProvider, Permission<Unit>>): Maybe<LatLng> {
        return pair.second.toSingle()
            .toMaybe()
            .onErrorComplete()
            .flatMap {
                ReactiveLocationProvider(outer.fragment.context)
                    .lastKnownLocation
                    .firstElement()
                    .map(StartingPositionLatLng)
            }
            .switchIfEmpty(xpPos)
    }
}
