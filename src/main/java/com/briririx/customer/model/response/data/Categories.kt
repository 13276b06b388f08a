package com.briririx.customer.model.response.data

import android.os.Parcel
import android.os.Parcelable

data class Categories(
    val Categories: List<Category>,
) {

    data class Category(
        val CategoryId: Int,
        val CategoryName: String,
        val ParentId: Int,
        val Children: List<Category>,
    ) : Parcelable {
        /**
         * Reads fields in the same order writeToParcel writes them. Both must change together, or
         * unparcelling misreads the data.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.createTypedArrayList(CREATOR)!!
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(CategoryId)
            parcel.writeString(CategoryName)
            parcel.writeInt(ParentId)
            parcel.writeTypedList(Children)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel): Category {
                return Category(parcel)
            }

            override fun newArray(size: Int): Array<Category?> {
                return arrayOfNulls(size)
            }
        }
    }
}
