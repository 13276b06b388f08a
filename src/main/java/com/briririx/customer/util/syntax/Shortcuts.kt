/*
 * Converts an Rx Maybe or Single into a Flowable of Progress states, and turns such a Flowable
 * back into a Maybe.
 */
package com.briririx.customer.util.syntax

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.briririx.customer.model.Progress
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

fun Location.latLng() = LatLng(latitude, longitude)

fun <T : Any> Maybe<T>.materializedProgress(): Flowable<Progress<T>> =
    Maybe.just<Progress<T>>(Progress.InProgress)
        .concatWith(
            this.map<Progress<T>> { Progress.Success(it) }
                .onErrorReturn { Progress.Fail(it) }
        ).onBackpressureBuffer()

fun <T : Any> Flowable<Progress<T>>.dematerializedProgress(): Maybe<T> =
    onBackpressureBuffer()
        .flatMap({
            // InProgress is dropped, the first Success gives the value, Fail is re-raised as an
            // error; maxConcurrency 1 keeps order.
            when (it) {
                is Progress.Success -> Flowable.just(it.value)
                is Progress.InProgress -> Flowable.empty()
                is Progress.Fail -> Flowable.error(it.e)
            }
        }, false, 1).firstElement()

fun <T : Any> Single<T>.materializedProgress(): Flowable<Progress<T>> =
    toMaybe().materializedProgress()
