/*
 * Feeds an endless banner carousel. When banners exist, getItemCount reports Integer.MAX_VALUE,
 * and onBindViewHolder maps each adapter position back onto the list. Each bind loads the banner
 * image with Picasso and sets a click that hands the banner's imageUrl to onBannerClickListener.
 */
package com.briririx.customer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.briririx.customer.R
import com.briririx.customer.model.response.data.Banner

class BannerSliderAdapter(private var items: List<Banner>, val onBannerClickListener: (url: String?) -> Unit): RecyclerView.Adapter<BannerSliderAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.row_banner, viewGroup, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // wrap around the banners for endless scrolling
        val index: Int = position % items.size
        // With three banners, positions 0, 1, 2, 3 and 4 map to indexes 0, 1, 2, 0 and 1. An empty
        // list never reaches this line, because the count is then 0.
        val item = items[index]

        val imagePath = item.imagePath

        // NO_STORE keeps the decoded bitmap out of Picasso's memory cache, so each rebind loads
        // the image again.
        Picasso.get().load(imagePath).memoryPolicy(MemoryPolicy.NO_STORE).into(holder.imgBanner)
        holder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                onBannerClickListener(item.imageUrl)
            }

        })

    }


    override fun getItemCount(): Int {
        // endless carousel; nothing to show without banners
        return if (items.isEmpty()) 0 else Integer.MAX_VALUE
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        internal var imgBanner: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.imgBanner)


        init {
            // The row is set to full width with content height inside a FrameLayout, which
            // replaces whatever layout params the inflated view had.
            view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        }

    }

}
