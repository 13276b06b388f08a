/*
 * On subscription, hands the Observable's emitter to the side basket's DrawerBasketItemAdapter,
 * which then pushes product and quantity pairs through it.
 */
package com.briririx.customer.fragment

import androidx.recyclerview.widget.RecyclerView
import com.briririx.customer.R
import com.briririx.customer.adapter.DrawerBasketItemAdapter
import com.briririx.customer.model.response.data.Product
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import kotlin.Pair

private class CheckoutFragmentStep1ClickEventsBasketQuantityChanges(private val events: CheckoutFragmentStep1.ClickEvents) : ObservableOnSubscribe<Pair<Product, Int>> {
    override fun subscribe(emitter: ObservableEmitter<Pair<Product, Int>>) {
        // Needs the fragment's view to exist and to hold rvSideBasket with a
        // DrawerBasketItemAdapter, or the !! or the cast throws.
        val sideBasket = events.fragment.view!!.findViewById<RecyclerView>(R.id.rvSideBasket)
        val drawerBasketAdapter = (sideBasket.adapter as DrawerBasketItemAdapter)
        // The adapter keeps a single emitter field, so a new subscription overwrites the emitter
        // of an earlier one.
        drawerBasketAdapter.quantityChangeEmitter = emitter
    }

}
