/*
 * Shows the products of an archived order, one row per product, with image, name, subtitle, unit
 * price, quantity and line total. Each view is found once per created row and kept in
 * PurchaseViewHolder, and onBindViewHolder fills all of them on every bind.
 */
package com.briririx.customer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.briririx.customer.R
import com.briririx.customer.model.legacy.server_responses.GetOrderArchiveResponse.OrderArchive.OrderProduct
import com.briririx.customer.view.PriceView

class PurchaseItemAdapter(val items: ArrayList<OrderProduct>) : RecyclerView.Adapter<PurchaseItemAdapter.PurchaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.row_order_archive_products, parent, false)

        return PurchaseViewHolder(root)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PurchaseViewHolder, position: Int) {
        val item = items[position]
        // largeImageUrl is prefixed with a fixed base address, so it must hold a relative path.
        val imgUrl = "https://cdn.shop.example" + item.largeImageUrl
        // The same unavailable drawable appears both while loading and when the load fails.
        Picasso.get()
                .load(imgUrl)
                .placeholder(R.drawable.unavailable)
                .error(R.drawable.unavailable)
                .into(holder.nimgProduct)
        // INVISIBLE keeps the text's space, so rows keep one height; VISIBLE is set again because
        // recycled rows may have been hidden.
        if (item.name != null) {
            holder.txtProductName.text = item.name
            holder.txtProductName.visibility = View.VISIBLE
        } else {
            holder.txtProductName.visibility = View.INVISIBLE
        }
        if (item.subtitle != null) {
            holder.txtProductSubTitle.text = item.subtitle
            holder.txtProductSubTitle.visibility = View.VISIBLE
        } else {
            holder.txtProductSubTitle.visibility = View.INVISIBLE
        }
        // The unit price is first formatted by PriceView, then inserted into the
        // order_archive_unit_price template.
        holder.txtProductPrice.text = String.format(holder.itemView.context.getString(R.string.order_archive_unit_price), PriceView.formattedPrice(holder.itemView.context, item.unitPrice.toDouble()))
        holder.txtCount.text = String.format(holder.itemView.context.getString(R.string.order_archive_count), item.quantity.toString())
        // The line total is multiplied before conversion, e.g. quantity 3 and unitPrice 4 give 12,
        // passed on as 12.0.
        holder.txtTotalPrice.text = String.format(holder.itemView.context.getString(R.string.order_archive_total_price), PriceView.formattedPrice(holder.itemView.context, (item.quantity * item.unitPrice).toDouble()))
    }

    /**
     * Holds each row's view lookups so binding does not search the layout again.
     */
    inner class PurchaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val nimgProduct: ImageView = view.findViewById(R.id.imgProduct)
        internal val txtProductName: TextView = view.findViewById(R.id.txtProductName)
        internal val txtProductSubTitle: TextView = view.findViewById(R.id.txtProductSubTitle)
        internal val txtProductPrice: TextView = view.findViewById(R.id.txtProductPrice)
        internal val txtCount: TextView = view.findViewById(R.id.txtCount)
        internal val txtTotalPrice: TextView = view.findViewById(R.id.txtTotalPrice)
    }
}
