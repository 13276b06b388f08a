/*
 * Produces a stream of device coordinates once the fine-location permission stage and the location
 * settings allow it. Control runs from the permission check into a settings check. That check
 * either proceeds, asks through a yes/no dialog before launching the system resolution screen, or
 * ends empty. Once cleared, the stream emits the last known fix and then ongoing high-accuracy
 * updates.
 */
package com.briririx.customer.util

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.model.LatLng
import com.briririx.customer.R
import com.briririx.customer.dialog.MessageDialogHelper
import com.briririx.customer.util.syntax.latLng
import com.briririx.customer.util.syntax.underPermission
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider
import rx_activity_result2.RxActivityResult

class GpsUtil {
    companion object {
        /**
         * Errors from the permission stage become completion through onErrorComplete, so the
         * stream ends empty instead of failing.
         */
        fun interactiveGpsLocation(activity: Activity): Observable<LatLng> =
            activity
                .underPermission(Manifest.permission.ACCESS_FINE_LOCATION) {}
                .orAsk()
                .flatMap { (_, permission) -> permission.toSingle() }
                .toMaybe()
                .onErrorComplete()
                .flatMapObservable {
                    ReactiveLocationProvider(activity)
                        .checkLocationSettings(settingsRequest())
                        .firstElement()
                        .flatMap {
                            // A successful status continues with the same activity. A status
                            // carrying a resolution goes through the confirm-then-resolve flow,
                            // and anything else ends with no location.
                            when {
                                it.status.isSuccess -> Maybe.just(activity)
                                it.status.hasResolution() -> resolution(
                                    it.status.resolution,
                                    activity
                                )
                                else -> Maybe.empty<Activity>()
                            }
                        }
                        .onErrorResumeNext { e: Throwable ->
                            if (e is ResolvableApiException) {
                                // Only RESOLUTION_REQUIRED is resolved; other resolvable codes
                                // complete empty, and all other errors pass downstream.
                                if (e.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED)
                                    resolution(
                                        e.resolution,
                                        activity
                                    ) else Maybe.empty<Activity>()
                            } else
                                Maybe.error<Activity>(e)
                        }
                        .flatMapObservable { location(it) }
                }

        /**
         * The user must answer yes before the resolution screen runs. The flow then continues only
         * on RESULT_OK and otherwise completes empty.
         */
        internal fun resolution(intent: PendingIntent, activity: Activity): Maybe<Activity> =
            dialog(activity).flatMap {
                // Deferred so the intent sender starts only after the dialog has emitted yes.
                Observable.defer {
                    RxActivityResult
                        .on(activity)
                        .startIntentSender(intent.intentSender, null, 0, 0, 0)
                }
                    .firstElement()
                    .flatMap { if (it.resultCode() == Activity.RESULT_OK) Maybe.just(it.targetUI()) else Maybe.empty<Activity>() }

            }

        /**
         * Yes emits Unit and no completes empty; the dialog is created on the main thread.
         */
        private fun dialog(context: Context) = Maybe.create<Unit> {
            MessageDialogHelper(context, context.getString(R.string.location_is_off), false).apply {
                positive(R.string.general_yes) { it.onSuccess(Unit) }
                negative(R.string.general_no) { it.onComplete() }
            }.create().show()
        }.subscribeOn(AndroidSchedulers.mainThread())


        /**
         * concatWith emits the last known fix first and then continuous updates, each mapped to a
         * LatLng.
         */
        internal fun location(context: Context) =
            ReactiveLocationProvider(context).run {
                lastKnownLocation
                    .concatWith(getUpdatedLocation(locationRequest()))
                    .map { it.latLng() }
            }

        /**
         * Shares locationRequest() with location(), so the settings are checked for the same
         * request that is later subscribed to.
         */
        internal fun settingsRequest() = LocationSettingsRequest
            .Builder()
            .addLocationRequest(locationRequest())
            .setAlwaysShow(true)
            .build()

        /**
         * Updates are requested every 3000 ms but accepted as often as every 1000 ms, with
         * effectively no limit on their number.
         */
        private fun locationRequest() = LocationRequest
            .create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setNumUpdates(Int.MAX_VALUE)
            .setInterval(3000)
            .setFastestInterval(1000)


    }

}
