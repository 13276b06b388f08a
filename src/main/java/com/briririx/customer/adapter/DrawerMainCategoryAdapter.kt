/*
 * Lists main categories in the side drawer, labelling each row with the category's
 * context-resolved name and sending the tapped category to an optional emitter. Taps made while
 * clickEmitter is null are dropped.
 */
package com.briririx.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.toolbox.NetworkImageView
import com.briririx.customer.R
import com.briririx.customer.model.response.data.MainCategoryPresentable

import io.reactivex.ObservableEmitter

/**
 * categories is a mutable list read on every bind, so edits to it need a notify call before rows
 * change.
 */
class DrawerMainCategoryAdapter(
        val context: Context,
        val categories: MutableList<MainCategoryPresentable>,
        var clickEmitter: ObservableEmitter<MainCategoryPresentable>? = null
) : RecyclerView.Adapter<DrawerMainCategoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_side_category, parent, false))
    }

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        holder.sideCatName.text = category.name(context)
        // The listener captures this row's category and is replaced on each bind, so recycled rows
        // emit their current item.
        holder.rlSideCat.setOnClickListener {
            clickEmitter?.onNext(category)
        }
    }

    class ViewHolder(val v: View) : RecyclerView.ViewHolder(v) {
        val rlSideCat: RelativeLayout = v.findViewById(R.id.rlSideCat)
        val sideCatImg: NetworkImageView = v.findViewById(R.id.sideCatImg)
        val sideCatName: AppCompatTextView = v.findViewById(R.id.sideCatName)
    }
}
