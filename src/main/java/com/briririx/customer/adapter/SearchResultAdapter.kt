/*
 * Lists search result strings in row_search_result rows and hands the tapped string and its
 * position to the listener.
 */
package com.briririx.customer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.briririx.customer.R

class SearchResultAdapter(val items: List<String>, val searchResultListener: (String, Int) -> Unit) : RecyclerView.Adapter<SearchResultAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.row_search_result, parent, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.txtTitle.text = items[position]
        // The position captured at bind time is used to read items again when the tap happens.
        holder.itemView.setOnClickListener {
            searchResultListener(items[position], position)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var txtTitle = view.findViewById<AppCompatTextView>(R.id.txtTitle)
    }
}
