/*
 * Turns on the map's my-location layer once the permission step succeeds, and does nothing when
 * the flow holds no map.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Consumer

class ProgressStreamEnableLocation(
    private val outer: ProgressStreamLocationFlow)
    : Consumer<Unit> {
    
    override fun accept(unit: Unit) {
        outer.map?.isMyLocationEnabled = true
    }
}
