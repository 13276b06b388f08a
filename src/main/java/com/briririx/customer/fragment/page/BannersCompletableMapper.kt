/*
 * Builds a Completable that, once subscribed, sets up the fragment's banner RecyclerView on the
 * Android main thread. An empty list hides the view. Otherwise the view becomes a horizontal
 * slider with an indicator decoration, the fragment's helper is attached to it, and an adapter
 * opens a tapped banner's link through an ACTION_VIEW intent. The fragment's view must exist when
 * the action runs, because fragment.view!! throws if it doesn't, and fromAction turns that
 * exception into the Completable's error.
 */
package com.briririx.customer.fragment.page

import android.net.Uri
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Try
import com.briririx.customer.R
import com.briririx.customer.adapter.BannerSliderAdapter
import com.briririx.customer.model.response.data.Banner
import com.briririx.customer.util.syntax.dpToPx
import com.briririx.customer.util.syntax.tryActivity
import com.briririx.customer.util.view.LinePagerIndicatorDecoration
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

internal class BannersCompletableMapper(private val fragment: HomeFragment) :
    Function<List<Banner>, Completable> {
    override fun apply(banners: List<Banner>): Completable =
        Completable.fromAction {
            // An empty list hides the whole strip, so no empty slider is shown.
            if (banners.isEmpty()) {
                val view = fragment.view!!.findViewById<RecyclerView>(R.id.rvBanner)
                view.visibility = View.GONE
            } else {
                val view = fragment.view!!.findViewById<RecyclerView>(R.id.rvBanner)
                view.visibility = View.VISIBLE

                // The decoration is given the banner count and an 8 dp value converted to pixels
                // for this view's context.
                view.addItemDecoration(
                    LinePagerIndicatorDecoration(
                        view.context!!,
                        banners.size,
                        8.dpToPx(view.context)
                    )
                )
                view.layoutManager =
                    LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
                fragment.helper.attachToRecyclerView(view)

                // The click callback receives the banner's link as a string and tries to open it.
                view.adapter = BannerSliderAdapter(
                    banners
                ) { uriString ->
                    // an unparsable link is ignored
                    Try { Uri.parse(uriString) }.fold({}, { uri ->
                        view.context?.tryActivity(Intent(Intent.ACTION_VIEW, uri))
                    })
                }

                // start in the middle so the slider can be scrolled both ways
                view.scrollToPosition(Int.MAX_VALUE / 2)
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
}
