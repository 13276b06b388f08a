/*
 * Shows either a category's subcategories as white, clickable rows or a single highlighted row for
 * a final selection. The parcelable sealed type Data picks the mode, and getItemCount and
 * onBindViewHolder both branch on the current value. Taps on child rows report the view and
 * category through onSubcategoryClicked, while the end-selection row ignores taps.
 */
package com.briririx.customer.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briririx.customer.R
import com.briririx.customer.model.response.data.Categories

class SubCategoryAdapter(var data: Data,
                         var onSubcategoryClicked: (View, Categories.Category) -> Unit) : RecyclerView.Adapter<SubCategoryAdapter.ViewHolder>() {
    sealed class Data : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {
                // The variant's simple class name is written first and selects how the rest is read.
                override fun createFromParcel(parcel: Parcel): Data {
                    // Any tag other than Children's name, including a null string, is read as
                    // EndSelection.
                    return if (parcel.readString() == Children::class.java.simpleName) {
                        // readParcelableArray yields plain Parcelable elements, so each one is
                        // cast back to Categories.Category.
                        Children(parcel.readParcelableArray(Data::class.java.classLoader)!!.map { it as Categories.Category })
                    } else EndSelection(parcel.readParcelable(Data::class.java.classLoader)!!)
                }

                override fun newArray(size: Int): Array<Data?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Must mirror createFromParcel: the tag first, then a list written as an array for
         * Children or one parcelable for EndSelection.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (this is Children) {
                parcel.writeString(Children::class.java.simpleName)
                parcel.writeParcelableArray(subCategories.toTypedArray(), flags)
            } else if (this is EndSelection) {
                parcel.writeString(EndSelection::class.java.simpleName)
                parcel.writeParcelable(subCat, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        data class Children(val subCategories: List<Categories.Category>) : Data()
        data class EndSelection(val subCat: Categories.Category) : Data()
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_subcategory_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // data is a mutable property and cannot be smart-cast, so each branch casts explicitly.
        // Three subcategories give 3 rows, and EndSelection always gives 1.
        return when (data) {
            is Data.Children -> (data as Data.Children).subCategories.size
            is Data.EndSelection -> 1
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cast requires the root of row_subcategory_item to be a TextView. Any other root
        // throws ClassCastException.
        val view = holder.itemView as TextView
        when (data) {
            is Data.Children -> {
                (data as Data.Children).subCategories[position].apply {
                    view.text = categoryName
                    view.setTextColor(view.context.resources.getColor(R.color.textGrayDark))
                    view.setBackgroundResource(R.drawable.subcategory_title_white)
                    view.setOnClickListener {
                        onSubcategoryClicked(it, this)
                    }
                }
            }
            is Data.EndSelection -> {
                (data as Data.EndSelection).subCat.also {
                    view.text = it.categoryName
                    view.setTextColor(view.context.resources.getColor(R.color.white))
                    view.setBackgroundResource(R.drawable.subcategory_title_primary)
                    // The empty listener replaces any handler left on a recycled view from an
                    // earlier Children bind.
                    view.setOnClickListener { }
                }
            }
        }
    }

}
