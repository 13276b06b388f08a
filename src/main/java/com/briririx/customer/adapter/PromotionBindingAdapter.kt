/*
 * Binds each promotion into an item_promotion row through data binding and passes taps to the
 * given callback. The row receives the promotion wrapped with its adapter position, under the
 * BR.item variable.
 */
package com.briririx.customer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.briririx.customer.BR
import com.briririx.customer.R
import com.briririx.customer.model.response.data.PromotionsWrapper.Promotion

class PromotionBindingAdapter(
        val promotions: MutableList<Promotion>,
        val onPromotionClickListener: (position: Int, promotion: Promotion) -> Unit
) : RecyclerView.Adapter<DataBindingViewHolder>() {
    /**
     * Pairs a promotion with the position it was bound at, so the layout can use the index.
     */
    data class PositionedPromotion(val promotion: Promotion, val position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_promotion,
                parent,
                false
        )
        return DataBindingViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return promotions.size
    }

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        val item = promotions[position]
        // The layout must declare a variable named item whose type accepts PositionedPromotion.
        holder.bindVariable(BR.item, PositionedPromotion(item, position))
        // The listener captures position and item from this bind, so a tap reports the values of
        // the holder's latest bind.
        holder.itemView.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                onPromotionClickListener(position, item)
            }
        })
    }
}
