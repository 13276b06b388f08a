/*
 * Turns each progress state of the zone lookup into a stream of confirmed locations. It first runs
 * ProgressUiUpdate on the main thread to refresh the fragment, and then decides what the select
 * buttons do. They can emit the LocationInfo, open the unserviceable-zone notice through
 * UnserviceableNoticeHandler, or do nothing.
 */
package com.briririx.customer.fragment.page

import android.view.View
import arrow.core.Some
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import com.briririx.customer.model.Progress
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

internal class ProgressStreamMapper(
        val fragment: ZoneSelectionFragment
) : Function<Progress<ZoneSelectionFragment.LocationInfo>, Flowable<ZoneSelectionFragment.LocationInfo>> {
    override fun apply(r: Progress<ZoneSelectionFragment.LocationInfo>):
            Flowable<ZoneSelectionFragment.LocationInfo> {

        // Builds one click stream for each view in fragment.views, each watching that view's
        // btnSelect, and these are merged below so a click on any of them counts.
        fun clicks() = fragment.views.map { RxView.clicks(it.findViewById<View>(R.id.btnSelect)) }

        // Confirm clicks emit the location when serviceable with an address line,
        // or open the unserviceable-zone notice when not serviceable.
        return Completable
                .fromAction(ProgressUiUpdate(this, r))
                .subscribeOn(AndroidSchedulers.mainThread())
                .andThen(when {
                    r is Progress.Success && r.value.serviceable && r.value.addressable.addressLine().let { it is Some && it.t.isNotBlank() } ->
                        Observable.merge(clicks()).map(LocationInfoExtractor(r)).toFlowable(BackpressureStrategy.DROP)
                    r is Progress.Success && !r.value.serviceable -> {
                        // DROP backpressure combined with a concurrency of 1 means clicks that
                        // arrive while a notice is open are discarded rather than queued.
                        Observable.merge(clicks()).toFlowable(BackpressureStrategy.DROP)
                                .flatMapCompletable(UnserviceableNoticeHandler(this), false, 1)
                                .toFlowable()
                    }
                    else -> Flowable.empty()
                })
    }
}
