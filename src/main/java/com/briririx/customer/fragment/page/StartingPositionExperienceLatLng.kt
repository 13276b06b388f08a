/*
 * Looks up the location of a user experience's addressable, wrapped as a Maybe, so an RxJava chain
 * can use it in a Maybe-returning step.
 */
package com.briririx.customer.fragment.page

import com.google.android.gms.maps.model.LatLng
import com.briririx.customer.model.Addressable
import com.briririx.customer.model.UserExperience
import com.briririx.customer.util.syntax.toMaybe

import io.reactivex.Maybe
import io.reactivex.functions.Function

internal object StartingPositionExperienceLatLng : Function<UserExperience, Maybe<LatLng>>{

    /**
     * The location is taken before toMaybe converts the wrapper into a Maybe.
     */
    override fun apply(userExperience: UserExperience): Maybe<LatLng> =
        userExperience.addressable
            .map(Addressable::location)
            .toMaybe()
}
