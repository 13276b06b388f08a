package com.briririx.customer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briririx.customer.R
import com.briririx.customer.model.legacy.server_responses.GetTransactionsResponse.UserTransaction
import com.briririx.customer.view.PriceView

/**
 * Rows of the credit history. The list is the caller's own, so rows added to it show after the
 * caller's notify call.
 */
class UserTransactionAdapter(val items: ArrayList<UserTransaction>) : RecyclerView.Adapter<UserTransactionAdapter.TransactionViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.row_user_transaction, parent, false)

        return TransactionViewHolder(root)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val item = items[position]
        // The server's date text is shown as it comes.
        holder.txtDescription.text = item.description ?: ""
        holder.txtDate.text = item.date ?: ""
        // A debit comes as a negative amount and is shown with its sign.
        holder.txtAmount.text = PriceView.formattedPrice(holder.itemView.context, (item.amount ?: 0L).toDouble(), true)
    }

    inner class TransactionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val txtDescription: TextView = view.findViewById<TextView>(R.id.txtTransactionDescription)!!
        internal val txtDate: TextView = view.findViewById<TextView>(R.id.txtTransactionDate)!!
        internal val txtAmount: TextView = view.findViewById<TextView>(R.id.txtTransactionAmount)!!
    }
}
