/*
 * Supplies static data-binding adapters. Layouts that set attributes such as categoryImgUrl,
 * productThumb or productsQuantity invoke these methods through @BindingAdapter and @JvmStatic.
 * Images are loaded with Picasso, and text comes from helpers on the bound model.
 */
package com.briririx.customer.adapter

import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ObservableField
import com.squareup.picasso.Picasso
import com.briririx.customer.R
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.model.response.data.MainCategoryPresentable
import java.util.Locale

object BindingAdapter {
    @JvmStatic
    @androidx.databinding.BindingAdapter("categoryImgUrl")
    fun categoryImgUrl(view: ImageView, cat: MainCategoryPresentable){
        val uri = cat.imgUrl(view.context)
        Picasso.get().load(uri).centerInside().fit().into(view)
    }

    @JvmStatic
    @androidx.databinding.BindingAdapter("categoryName")
    fun categoryName(view: TextView, cat: MainCategoryPresentable){
        view.text = cat.name(view.context)
    }

    @JvmStatic
    @androidx.databinding.BindingAdapter("productThumb")
    fun setProductThumb(view: ImageView, url: String?){
        url?.let {
            if (!it.isBlank())
                // The url is a relative path joined to a fixed CDN base. When it is null or blank,
                // nothing is loaded and the view keeps its current image.
                Picasso.get().load(Uri.parse("https://cdn.storefront.example"+it)).error(R.drawable.unavailable).centerInside().fit().into(view)
        }
    }

    @JvmStatic
    @androidx.databinding.BindingAdapter("promotionThumb")
    fun setPromotionThumb(view: ImageView, url: String?){
        (if (url != null)
            Picasso.get().load(Uri.parse(url))
        else
            Picasso.get().load(R.drawable.unavailable))
            .error(R.drawable.unavailable).centerInside().fit().into(view)
    }

    @JvmStatic
    @androidx.databinding.BindingAdapter("triangle")
    fun setTriangle(view: ImageView, position: Int){
        // Even positions get the down triangle and odd ones the up triangle, so position 3 shows
        // up. A negative odd position such as -1 gives -1 % 2 = -1, which also selects up.
        view.setImageResource(if (position % 2 == 0) R.drawable.triangle_side_down else R.drawable.triangle_side_up)
    }


    @androidx.databinding.BindingAdapter(value = ["addressText"])
    @JvmStatic
    fun bindAddressToTextView(
        view: TextView,
        address: Address
    ) {
        view.text = address.formattedAddress(view.context)
    }
    @androidx.databinding.BindingAdapter(value = ["productsQuantity"])
    @JvmStatic
    fun bindQuantityToTextView(
        view: TextView,
        basketQuantity: ObservableField<Int>
    ) {
        // A quantity of 0 shows an empty label. Otherwise the number is formatted with the "fa"
        // locale, so the digits use that locale's digit set.
        view.text =
            if (basketQuantity.get() != 0){
            String.format(Locale("fa"), "%d", basketQuantity.get())
        }else
                ""
    }
}
