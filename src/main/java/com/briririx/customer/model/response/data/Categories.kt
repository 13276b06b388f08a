/*
 * Gson wrapper around a list of categories, where each Category recursively nests its children.
 * Category also implements Parcelable so a whole tree can travel through an Android Parcel. The
 * writer and the reader must handle the fields in the same order: id, name, parent id, then
 * children.
 */
package com.briririx.customer.model.response.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Categories(
    @SerializedName("Categories") val categories: List<Category>,
) {

    data class Category(
        @SerializedName("CategoryId") val categoryId: Int,
        @SerializedName("CategoryName") val categoryName: String,
        @SerializedName("ParentId") val parentId: Int,
        @SerializedName("Children") val children: List<Category>,
    ) : Parcelable {
        /**
         * Parcel is positional, so these reads mirror writeToParcel's order. Either !! throws if a
         * null name or child list comes back.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.createTypedArrayList(CREATOR)!!
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(categoryId)
            parcel.writeString(categoryName)
            parcel.writeInt(parentId)
            // writeTypedList calls writeToParcel on each child, so the whole subtree is written;
            // an empty list reads back empty.
            parcel.writeTypedList(children)
        }

        /**
         * 0 means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion named CREATOR is the field Android looks up to rebuild a Category, and
         * createTypedArrayList reuses it for children.
         */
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
