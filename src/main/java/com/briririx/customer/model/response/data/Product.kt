/*
 * Carries one catalogue product, read from JSON through the Gson names and passed between Android
 * components as a Parcelable. The parcel constructor and writeToParcel must handle the eleven
 * fields in the same order and with the same types, and CREATOR rebuilds a Product through that
 * constructor. asBasketItems walks a product list and attaches to each product the count found in
 * a basket.
 */
package com.briririx.customer.model.response.data

import android.os.Parcel
import android.os.Parcelable

import arrow.core.None
import arrow.core.Some
import arrow.instances.list.applicative.map
import arrow.syntax.collections.firstOption
import arrow.syntax.collections.prependTo
import arrow.syntax.collections.tail

import com.briririx.customer.model.Basket
import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("ProductId") val productId: Long,
    @SerializedName("Name") val name: String?,
    @SerializedName("Subtitle") val subtitle: String?,
    @SerializedName("UnitPrice") val unitPrice: Long,
    @SerializedName("ProductAvailability") val productAvailability: Int,
    @SerializedName("ProductAvailabilityText") val productAvailabilityText: String?,
    @SerializedName("FinalUnitPrice") val finalUnitPrice: Long,
    @SerializedName("StoreDiscount") val storeDiscount: Int,
    @SerializedName("LargeImageUrl") val largeImageUrl: String?,
    @SerializedName("ThumbImageUrl") val thumbImageUrl: String?,
    @SerializedName("CategoryId") val categoryId: Int
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so swapping any two would
     * shift every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(), parcel.readString(), parcel.readString(),
        parcel.readLong(), parcel.readInt(), parcel.readString(),
        parcel.readLong(), parcel.readInt(), parcel.readString(),
        parcel.readString(), parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(productId)
        parcel.writeString(name)
        parcel.writeString(subtitle)
        parcel.writeLong(unitPrice)
        parcel.writeInt(productAvailability)
        parcel.writeString(productAvailabilityText)
        parcel.writeLong(finalUnitPrice)
        parcel.writeInt(storeDiscount)
        parcel.writeString(largeImageUrl)
        parcel.writeString(thumbImageUrl)
        parcel.writeInt(categoryId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Product> {

        const val PRODUCT_AVAILABLE = 1

        override fun createFromParcel(parcel: Parcel): Product {
            return Product(parcel)
        }

        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }

        // Pairs each product with the count it has in the basket, or 0 if it is not there.
        fun asBasketItems(basket: Basket, prds: List<Product>): List<Basket.BasketItem> =
            when {
                // With an empty basket no counts can be found, so every product gets 0 without
                // recursing.
                basket.items.isEmpty() ->
                    prds.map { Basket.BasketItem(it, 0) }
                prds.isEmpty() -> listOf()
                else -> {
                    val prdsHead = prds.first()

                    // Splits off the basket items equal to the head product, and only the rest are
                    // passed on, so each step scans a smaller basket.
                    val (hd, tl) = basket.items.partition {
                        it.product == prdsHead
                    }

                    Basket.BasketItem(
                        prdsHead,
                        hd.firstOption().let {
                            // Only the first match counts, so if the basket held the same product
                            // twice, the second count is dropped.
                            when (it) {
                                is None -> 0
                                is Some -> it.t.count
                            }
                        }
                    ) prependTo
                        // For example, basket [A×2, C×1] with products [A, B] gives A with 2. The
                        // recursive call on basket [C×1] with [B] then gives B with 0, and the
                        // last call returns an empty list.
                        asBasketItems(
                            Basket(
                                tl
                            ),
                            prds.tail()
                        )
                }
            }
    }
}
