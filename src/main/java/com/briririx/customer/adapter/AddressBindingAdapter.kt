/*
 * Displays address rows in a RecyclerView, binding each AddressWrapper's address and the shared
 * isSelectable flag into the row layout through DataBindingViewHolder. A row's highlight comes
 * from its wrapper's isSelected each time it is bound. A click on the row or its select button
 * works only when isSelectable: it clears isSelected on every wrapper, then passes the clicked
 * position and wrapper to onAddressSelectedListener. The adapter never sets a wrapper to selected,
 * so the new highlight appears only if the callback sets it and rebinds. The edit and delete icons
 * pass the position and address to their callbacks.
 */
package com.briririx.customer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.briririx.customer.BR
import com.briririx.customer.R
import com.briririx.customer.model.AddressWrapper
import com.briririx.customer.model.response.data.Address

class AddressBindingAdapter(val addresses: List<AddressWrapper>, private val isSelectable: Boolean
, val onAddressSelectedListener:(position: Int , address: AddressWrapper) -> Unit
, val onEditAddressClicked:(index: Int, address: Address) -> Unit
, val onDeleteAddressClicked:(index: Int, address: Address) -> Unit): RecyclerView.Adapter<DataBindingViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        return DataBindingViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.row_user_address,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = addresses.size

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        holder.bindVariable(BR.address, addresses[position].address)
        holder.bindVariable(BR.isSelectable, isSelectable)

        holder.itemView.findViewById<ConstraintLayout>(R.id.wraperAddress).isSelected = addresses[holder.adapterPosition].isSelected

        val showAddressOnMap = object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct after rows shift. NO_POSITION (-1) is returned for a row that has
                // been removed or not yet laid out, and indexing addresses with it would throw.
                if (isSelectable && holder.adapterPosition != RecyclerView.NO_POSITION){
                    addresses.forEach { it.isSelected = false}
                    onAddressSelectedListener(holder.adapterPosition, addresses[holder.adapterPosition])
                }

            }
        }

        // The select button and the whole row share one listener, so either gives the same
        // selection behaviour.
        holder.itemView.findViewById<AppCompatButton>(R.id.btnSelectAddress).setOnClickListener(showAddressOnMap)
        holder.itemView.setOnClickListener(showAddressOnMap)

        holder.itemView.findViewById<AppCompatImageView>(R.id.imgDeleteAddress).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // This guard protects the index, as in the select listener above.
                if (holder.adapterPosition != RecyclerView.NO_POSITION)
                    onDeleteAddressClicked(holder.adapterPosition, addresses[holder.adapterPosition].address)
            }

        })

        holder.itemView.findViewById<AppCompatImageView>(R.id.imgEditAddress).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (holder.adapterPosition != RecyclerView.NO_POSITION)
                    onEditAddressClicked(holder.adapterPosition,addresses[holder.adapterPosition].address)
            }

        })
    }
}
