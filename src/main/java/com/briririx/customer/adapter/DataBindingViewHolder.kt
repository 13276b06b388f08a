/*
 * Wraps a generated ViewDataBinding. bindVariable sets one variable and then runs pending bindings
 * at once, so the row's views are updated before RecyclerView measures them.
 */
package com.briririx.customer.adapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class DataBindingViewHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bindVariable(variableId: Int, obj: Any) {
        binding.setVariable(variableId, obj)
        binding.executePendingBindings()
    }
}
