/*
 * Turns an address list into a flow of selection modes driven by taps on the fragment's address
 * lists, and the flow's setup runs on the Android main thread because it touches views.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.response.data.Address
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class OptionsMapper(
    val fragment: ZoneSelectionFragment)
    : Function<List<Address>, Flowable<ZoneSelectionFragment.SelectionMode>> {

    override fun apply(addresses: List<Address>): Flowable<ZoneSelectionFragment.SelectionMode> {
        // LATEST keeps only the newest unconsumed tap when the downstream falls behind.
        return Flowable
            .create(OptionsSubscribe(this, addresses), BackpressureStrategy.LATEST)
            .subscribeOn(AndroidSchedulers.mainThread())
    }
}
