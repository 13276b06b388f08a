/*
 * Binds the given addresses to the address history list inside each of the fragment's option views
 * and emits an option selection whenever an address is tapped. Each view gets its own adapter, and
 * all of them share one emitter. No completion is signalled here, so the flow lasts until it is
 * disposed.
 */
package com.briririx.customer.fragment.page

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Option
import com.briririx.customer.R
import com.briririx.customer.model.response.data.Address
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class OptionsSubscribe(
    private val outer: OptionsMapper,
    private val addresses: List<Address>)
    : FlowableOnSubscribe<ZoneSelectionFragment.SelectionMode> {

    override fun subscribe(emitter: FlowableEmitter<ZoneSelectionFragment.SelectionMode>) {
        val optionsViews = outer.fragment.views
        optionsViews.forEach { view ->
            val recycler = view.findViewById<RecyclerView>(R.id.rvAddressesTrimmedHistory)
            // The second callback argument is ignored, and only the tapped address goes
            // downstream.
            val adapter = ZoneSelectionFragment.AddressAdapter(
                addresses,
                Option.empty()) { address, _ ->
                emitter.onNext(ZoneSelectionFragment.SelectionMode.Option(address))
            }
            recycler.adapter = adapter

            // With no addresses the header is hidden, so an empty list shows no title.
            view.findViewById<View>(R.id.tvAddressesHeader).visibility = if (addresses.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
