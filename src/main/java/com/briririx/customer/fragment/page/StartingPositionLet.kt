package com.briririx.customer.fragment.page

import android.Manifest
import com.google.android.gms.maps.model.LatLng
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.util.syntax.underPermission
import com.briririx.customer.viewmodel.UserExperienceVM
import io.reactivex.Maybe
import io.reactivex.functions.Function

class StartingPositionLet(
    val fragment: ZoneSelectionFragment)
    : Function<Boolean, Maybe<LatLng>> {

    /**
     * When a position is already defined, emits nothing.
     */
    override fun apply(isDefined: Boolean): Maybe<LatLng> {
        if (isDefined) {
            return Maybe.empty()
        } else {
            // This fallback is subscribed only if the permission path ends empty. It takes the
            // first experience value, and StartingPositionExperienceLatLng may still yield nothing.
            val xpPos = fragment.viewModels[UserExperienceVM::class.java]
                .experience()
                .toFlowable(fragment)
                .firstElement()
                .flatMap(StartingPositionExperienceLatLng)
            return fragment.underPermission(Manifest.permission.ACCESS_FINE_LOCATION, StartingPositionNoOp)
                .orAsk()
                .flatMapMaybe(StartingPositionPermissionMapper(this, xpPos))
        }
    }
}
