/*
 * Binds each main category into a data-binding row layout and forwards row taps, with the row's
 * position and category, to the constructor's click callback.
 */
package com.briririx.customer.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.briririx.customer.BR
import com.briririx.customer.R
import com.briririx.customer.model.response.data.MainCategoryPresentable

/**
 * mainCategories is a var, so the list can be replaced, but the adapter does not notify itself
 * when it is.
 */
class MainCategoryAdapter(
        var mainCategories: List<MainCategoryPresentable>,
        private val onCategoryItemClickListener: (position: Int, MainCategoryPresentable) -> Unit
) : RecyclerView.Adapter<DataBindingViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.row_main_category, parent, false)
        return DataBindingViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return mainCategories.size
    }

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        val item = mainCategories[position]
        // row_main_category must declare a variable named category, or the binding has nothing to
        // receive the item.
        holder.bindVariable(BR.category, item)
        holder.itemView.setOnClickListener {
            // position is captured at bind time, so it can be stale if items move without this row
            // being rebound.
            onCategoryItemClickListener(position, item)
        }

    }
}
