/*
 * Shows basket items as product rows in a RecyclerView and sends user actions back through the
 * lambdas passed in. updateItems swaps the list and lets DiffUtil raise the change events.
 * onBindViewHolder fills each ViewHolder's views and wires quantity changes, content taps and the
 * delete icon to the increase, decrease, item-click and optional delete callbacks, each bound to
 * the item shown at bind time.
 */
package com.briririx.customer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

import com.squareup.picasso.Picasso
import com.briririx.customer.R
import com.briririx.customer.model.Basket.BasketItem
import com.briririx.customer.view.DiscountablePricingView
import com.briririx.customer.view.KartInteractionView
import com.briririx.customer.view.PercentView

import io.reactivex.FlowableSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers

import org.reactivestreams.Subscription

/**
 * deleteAction defaults to None, which hides the delete icon on every row; passing Some shows it
 * and supplies the handler.
 */
open class ProductAdapter(
        var items: List<BasketItem>,
        var onIncreaseProductItemClickListener: (BasketItem) -> Unit,
        var onDecreaseProductItemClickListener: (BasketItem) -> Unit,
        var onItemClickedListener: (BasketItem) -> Unit,
        var deleteAction: Option<(BasketItem, Int) -> Unit> = None) : RecyclerView.Adapter<ProductAdapter.ViewHolder>() {

    init {
        setHasStableIds(true)
    }

    fun updateItems(payload: List<BasketItem>) {
        val old = items
        // The field is replaced before the diff is dispatched, so the notifications from
        // dispatchUpdatesTo bind against the new list while the callback compares with the
        // captured old one.
        items = payload
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Entries with matching product ids count as the same row, so a changed count on
                // one product is reported as a change rather than a remove and insert.
                return old[oldItemPosition].product.productId == payload[newItemPosition].product.productId
            }

            override fun getOldListSize(): Int = old.size

            override fun getNewListSize(): Int = payload.size

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // A false result from BasketItem equality makes DiffUtil rebind that row.
                return old[oldItemPosition] == payload[newItemPosition]
            }

        }).dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_product, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        onBindViewHolder(holder, position, item)
    }

    override fun getItemId(position: Int): Long {
        // The id is the item's Int hashCode widened to Long, so items with equal hash codes share
        // an id.
        return items[position].hashCode().toLong()
    }

    /**
     * Can also be called directly with an explicit item, which then need not come from items.
     */
    fun onBindViewHolder(holder: ViewHolder, position: Int, item: BasketItem) {

        // Title
        holder.tvProductTitle.text = "${item.product.name}"
        holder.tvProductSubTitle.text = item.product.subtitle

        holder.dpvProductPrice.apply {
            finalPrice = item.product.finalUnitPrice
            nominalPrice = item.product.unitPrice
            // Price text uses the primary color when the item's basket count is nonzero, black
            // otherwise.
            textColor = (context.resources.getColor(if (item.count != 0) R.color.colorPrimary else R.color.textBlack))
        }

        // Position 1 gives 1 % 2 = 1 and the even drawable; positions 0 and 2 get the odd one.
        val background = if (position % 2 != 0) R.drawable.bg_item_product_even else R.drawable.bg_item_product_odd
        holder.itemView.setBackgroundResource(background)

        holder.kivMain.qty = item.count

        // The product's large image path is appended to a fixed host prefix; the unavailable
        // drawable shows while loading and on failure.
        val imageUrl = "https://cdn.store.example" + item.product.largeImageUrl
        Picasso.get()
                .load(imageUrl)
                .placeholder(R.drawable.unavailable)
                .error(R.drawable.unavailable)
                .into(holder.imgProductThumb)

        holder.ptvItemProduct.amount = item.product.storeDiscount

        // Errors from the quantity stream are ignored
        holder.kivMain.events.modifyQty
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : FlowableSubscriber<Int> {
                    override fun onSubscribe(s: Subscription) {
                        // Requests an unbounded number of events, so every quantity emission is
                        // delivered.
                        s.request(Long.MAX_VALUE)
                    }

                    override fun onNext(quantity: Int) {
                        // Any positive value triggers the increase callback; zero or a negative
                        // value such as -1 triggers decrease.
                        if (quantity > 0) {
                            onIncreaseProductItemClickListener(item)
                        } else {
                            onDecreaseProductItemClickListener(item)
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(t: Throwable) {
                    }
                })

        holder.imgDelete.visibility = if (deleteAction.isDefined()) View.VISIBLE else View.GONE


        holder.imgDelete.setOnClickListener {
            when (val action = deleteAction) {
                is None -> {

                }
                is Some -> {
                    // Receives the holder's current position, read at click time.
                    action.t(item, holder.adapterPosition)
                }
            }

        }

        // Tapping any of these content views, but not the quantity control or delete icon, reports
        // the item click.
        listOf<View>(
                holder.imgProductThumb,
                holder.tvProductTitle,
                holder.tvProductSubTitle,
                holder.dpvProductPrice,
                holder.ptvItemProduct
        ).forEach {
            it.setOnClickListener {
                onItemClickedListener(item)
            }
        }

        // Only an availability of exactly 1 counts as in stock; any other value, such as 0, dims
        // the row to half opacity, hides and disables the quantity control and shows the
        // out-of-stock label.
        if (item.product.productAvailability != 1) {
            holder.itemView.setAlpha(0.5F);
            holder.kivMain.visibility = View.INVISIBLE
            holder.kivMain.isEnabled = false
            holder.txtOutOfStock.visibility = View.VISIBLE
        } else {
            // Each of those properties is reset here because a recycled holder may still carry the
            // out-of-stock state.
            holder.itemView.setAlpha(1F);
            holder.kivMain.visibility = View.VISIBLE
            holder.kivMain.isEnabled = true
            holder.txtOutOfStock.visibility = View.INVISIBLE
        }
    }

    /**
     * Looks up each child view once when the holder is created, so binding does no further
     * findViewById calls.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        internal var imgProductThumb = view.findViewById<AppCompatImageView>(R.id.imgProductThumb)
        internal var tvProductTitle = view.findViewById<AppCompatTextView>(R.id.tvProductTitle)
        internal var tvProductSubTitle = view.findViewById<AppCompatTextView>(R.id.tvProductSubTitle)
        internal var dpvProductPrice = view.findViewById<DiscountablePricingView>(R.id.dpvProductPrice)
        internal var kivMain = view.findViewById<KartInteractionView>(R.id.kivMain)
        internal var ptvItemProduct = view.findViewById<PercentView>(R.id.ptvItemProduct)
        internal var imgDelete = view.findViewById<View>(R.id.imgDelete)
        internal var txtOutOfStock = view.findViewById<View>(R.id.txtOutOfStock)
    }

}
