package com.briririx.customer.model.response.data

import android.os.Parcel
import android.os.Parcelable

data class PromotionsWrapper(
        val Promotions: List<Promotion>
) {
    data class Promotion(
            val PromotionId: Long,
            val Title: String?,
            val Description: String?,
            val ImageUrl: String?,
            val ThumbImageUrl: String?
    ) : Parcelable {

        /**
         * Reads must follow writeToParcel's order exactly: one long, then four strings.
         */
        constructor(parcel: Parcel) : this(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Keep this write order in step with the Parcel constructor, or fields load shifted.
            parcel.writeLong(PromotionId)
            parcel.writeString(Title)
            parcel.writeString(Description)
            parcel.writeString(ImageUrl)
            parcel.writeString(ThumbImageUrl)
        }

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
