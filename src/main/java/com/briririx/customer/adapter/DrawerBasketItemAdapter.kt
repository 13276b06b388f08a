/*
 * Shows the items of a basket as rows, each with image, name, counts and prices, and turns row
 * taps into events on the optional Rx emitters held by the adapter. Each bind reads the row from
 * basketSyncState; only the Synced state marks unavailable rows with a warning and the alternative
 * controls. Taps on the plus, minus, pick-alternative and exclude controls send the bound product
 * or basket item to the matching emitter, and nothing is sent while an emitter is null.
 */
package com.briririx.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.briririx.customer.R
import com.briririx.customer.model.Basket
import com.briririx.customer.model.BasketSyncState
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.view.CustomTextViewMedium
import com.briririx.customer.view.DiscountablePricingViewVertical
import com.briririx.customer.view.PercentView
import com.briririx.customer.view.PriceView

import io.reactivex.ObservableEmitter

/**
 * basketSyncState and the emitters are plain vars, so the caller can swap them at any time;
 * assigning a new state does not refresh the list by itself.
 */
class DrawerBasketItemAdapter(
        private val context: Context,
        var basketSyncState: BasketSyncState,
        var quantityChangeEmitter: ObservableEmitter<Pair<Product, Int>>? = null,
        var excludeItemEmitter: ObservableEmitter<Basket.BasketItem>? = null,
        var pickAltEmitter: ObservableEmitter<Basket.BasketItem>? = null

) : RecyclerView.Adapter<DrawerBasketItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_item_side_basket, parent, false))
    }

    /**
     * The count always comes from basketSyncState.basket.items, whatever the current state.
     */
    override fun getItemCount(): Int = basketSyncState.basket.items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Only Synced carries per-item availability; any other state draws every row as available,
        // with no warning and no alternative controls.
        when (basketSyncState) {
            is BasketSyncState.Synced -> {
                // basketSyncState is a mutable property, so Kotlin cannot smart-cast it after the
                // is-check; the explicit cast is needed.
                val syncedBasketItem = (basketSyncState as BasketSyncState.Synced).b.items[position]
                globalProps(holder, syncedBasketItem.item)
                if (syncedBasketItem.isAvailable) {
                    // Both branches set all four view states because holders are recycled; a row
                    // skipping one would keep the previous row's look.
                    holder.wraperItemBasket.isSelected = true;
                    holder.groupAvailable.visibility = View.VISIBLE
                    holder.sideItemWarningSign.visibility = View.GONE
                    holder.groupAlt.visibility = View.GONE
                } else {
                    holder.wraperItemBasket.isSelected = false;
                    holder.groupAvailable.visibility = View.GONE
                    holder.sideItemWarningSign.visibility = View.VISIBLE
                    holder.groupAlt.visibility = View.VISIBLE
                }
            }

            else -> {
                // Rows here are never selected, so a recycled row from a Synced list loses its
                // selected state.
                val basketItem = basketSyncState.basket.items[position]
                globalProps(holder, basketItem)
                holder.wraperItemBasket.isSelected = false;
                holder.groupAvailable.visibility = View.VISIBLE
                holder.sideItemWarningSign.visibility = View.GONE
                holder.groupAlt.visibility = View.GONE
            }
        }
    }

    /**
     * Fills the content shared by every state and re-attaches the click listeners, so each
     * recycled holder emits the item it was last bound to.
     */
    private fun globalProps(holder: ViewHolder, basketItem: Basket.BasketItem) {
        // A count of 0 shows an empty label rather than "0"; a count of 3 shows "3".
        holder.txtProductCount.text = if (basketItem.count != 0) basketItem.count.toString() else ""
        // The image address is a fixed host prefix joined to largeImageUrl; the same drawable
        // serves as placeholder and error image, so a failed load looks like one still pending.
        Picasso.get()
                .load("https://cdn.shop.example" + basketItem.product.largeImageUrl)
                .placeholder(R.drawable.unavailable)
                .error(R.drawable.unavailable)
                .into(holder.nimgProduct)
        // INVISIBLE rather than GONE keeps the row layout stable when the name is null; the old
        // text stays set but hidden.
        if (basketItem.product.name != null) {
            holder.txtProductName.text = basketItem.product.name
            holder.txtProductName.visibility = View.VISIBLE
        } else
            holder.txtProductName.visibility = View.INVISIBLE
        if (basketItem.product.subtitle != null) {
            holder.txtProductSubTitle.text = basketItem.product.subtitle
            holder.txtProductSubTitle.visibility = View.VISIBLE
        } else
            holder.txtProductSubTitle.visibility = View.INVISIBLE
        // Both the nominal and final unit price go to the pricing view, which decides how to show
        // a discount.
        holder.dpUnit.nominalPrice = basketItem.product.unitPrice
        holder.dpUnit.finalPrice = basketItem.product.finalUnitPrice

        // totalPriceFinal() is converted to Double, formatted by PriceView.formattedPrice and
        // placed into the side_basket_total_price format string.
        holder.txtTotalPrice.text = String.format(context.getString(R.string.side_basket_total_price), PriceView.formattedPrice(context, basketItem.totalPriceFinal().toDouble()))


        holder.imgIncrease.setOnClickListener {
            // Sends the product with a delta of +1; the decrease button below sends -1, so the
            // subscriber applies the change rather than a new count.
            quantityChangeEmitter?.onNext(basketItem.product to 1)
        }

        holder.discountPercentTag.amount = basketItem.product.storeDiscount

        holder.imgDecrease.setOnClickListener {
            quantityChangeEmitter?.onNext(basketItem.product to -1)
        }

        holder.pickAlt.setOnClickListener {
            pickAltEmitter?.onNext(basketItem)
        }

        holder.excludeItem.setOnClickListener {
            excludeItemEmitter?.onNext(basketItem)
        }

    }

    /**
     * An inner class, so each holder keeps a reference to the adapter; every view is looked up
     * once when the holder is created.
     */
    inner class ViewHolder(val cv: View) : RecyclerView.ViewHolder(cv) {
        internal val wraperItemBasket: ConstraintLayout = cv.findViewById(R.id.wraperItemBasket)
        internal val nimgProduct: AppCompatImageView = cv.findViewById(R.id.nimgProduct)
        internal val dpUnit: DiscountablePricingViewVertical = cv.findViewById(R.id.dpUnit)
        internal val txtProductCount: CustomTextViewMedium = cv.findViewById(R.id.txtProductCount)
        internal val imgIncrease: AppCompatImageView = cv.findViewById(R.id.imgIncrease)
        internal val imgDecrease: AppCompatImageView = cv.findViewById(R.id.imgDecrease)
        internal val txtTotalPrice: AppCompatTextView = cv.findViewById(R.id.txtTotalPrice)
        internal val txtProductName: AppCompatTextView = cv.findViewById(R.id.txtProductName)
        internal val pickAlt: AppCompatTextView = cv.findViewById(R.id.pickAlt)
        internal val excludeItem: AppCompatTextView = cv.findViewById(R.id.excludeItem)

        internal val sideItemWarningSign: TextView = cv.findViewById(R.id.sideItemWarningSign)
        internal val txtProductSubTitle: AppCompatTextView = cv.findViewById(R.id.txtProductSubTitle)
        internal val discountPercentTag: PercentView = cv.findViewById(R.id.discountPercentTag)

        /**
         * These constraint-layout Groups show or hide all their referenced views at once, which is
         * how the bind switches between available and alternative layouts.
         */
        internal val groupAvailable: Group = cv.findViewById(R.id.groupAvailable)
        internal val groupAlt: Group = cv.findViewById(R.id.groupAlt)

    }
}
