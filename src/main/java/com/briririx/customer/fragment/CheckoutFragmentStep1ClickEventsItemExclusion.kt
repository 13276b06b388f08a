/*
 * On subscription, gives the Observable's emitter to the side basket's DrawerBasketItemAdapter,
 * which then emits the basket items marked for exclusion.
 */
package com.briririx.customer.fragment

import androidx.recyclerview.widget.RecyclerView
import com.briririx.customer.R
import com.briririx.customer.adapter.DrawerBasketItemAdapter
import com.briririx.customer.model.Basket
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class CheckoutFragmentStep1ClickEventsItemExclusion(private val events: CheckoutFragmentStep1.ClickEvents) :
        ObservableOnSubscribe<Basket.BasketItem> {
    override fun subscribe(emitter: ObservableEmitter<Basket.BasketItem>) {
        // Needs the fragment's view and rvSideBasket with a DrawerBasketItemAdapter, or the !! or
        // the cast throws.
        val sideBasket = events.fragment.view!!.findViewById<RecyclerView>(R.id.rvSideBasket)

        val drawerBasketAdapter = (sideBasket.adapter as DrawerBasketItemAdapter)
        // A later subscription overwrites this single field and replaces the earlier emitter.
        drawerBasketAdapter.excludeItemEmitter = emitter

    }
}
