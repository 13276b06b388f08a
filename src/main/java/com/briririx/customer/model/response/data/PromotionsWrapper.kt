/*
 * Wraps the Gson-mapped promotion list and makes each Promotion Parcelable, so it can travel in an
 * Android Bundle or Intent. The Parcel constructor and writeToParcel must keep the same field
 * order: a long id, then four nullable strings.
 */
package com.briririx.customer.model.response.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PromotionsWrapper(
        @SerializedName("Promotions") val promotions: List<Promotion>
) {
    data class Promotion(
            @SerializedName("PromotionId") val promotionId: Long,
            @SerializedName("Title") val title: String?,
            @SerializedName("Description") val description: String?,
            @SerializedName("ImageUrl") val imageUrl: String?,
            @SerializedName("ThumbImageUrl") val thumbImageUrl: String?
    ) : Parcelable {

        /**
         * Reads in exactly writeToParcel's order. All four trailing fields are strings, so
         * reordering them would silently swap title, description and URLs rather than fail.
         */
        constructor(parcel: Parcel) : this(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(promotionId)
            parcel.writeString(title)
            parcel.writeString(description)
            parcel.writeString(imageUrl)
            parcel.writeString(thumbImageUrl)
        }

        /**
         * Zero means the parcel holds no special contents such as file descriptors.
         */
        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Promotion> = object : Parcelable.Creator<Promotion> {
                override fun createFromParcel(parcel: Parcel): Promotion = Promotion(parcel)

                override fun newArray(size: Int): Array<Promotion?> = arrayOfNulls(size)
            }
        }
    }
}
