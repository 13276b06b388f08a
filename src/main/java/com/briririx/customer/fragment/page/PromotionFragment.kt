/*
 * Shows one promotion's image, title and HTML description. newInstance stores a FeedData in the
 * fragment arguments, onViewCreated reads it back and passes it to onPromotionId, which hands
 * promotion to data.merge as the loader. The description is parsed into a Spanned on an io thread,
 * then the image, title and text are bound on the main thread. The one subscription lives in sub
 * until onDestroyView disposes it.
 */
package com.briririx.customer.fragment.page

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.BitmapDrawable

import arrow.core.toOption

import com.squareup.picasso.Picasso
import com.briririx.customer.R
import com.briririx.customer.model.FeedData
import com.briririx.customer.model.response.data.PromotionsWrapper
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure
import com.briririx.customer.util.syntax.toMaybe

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_promotion.*

class PromotionFragment : BaseFragment() {
    // Starts already disposed, so onDestroyView can dispose it even if onPromotionId never
    // subscribed.
    private var sub: Disposable = Disposables.disposed()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_promotion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the fragment was built without arguments, and Bundle::getLong must
        // match the Bundle::putLong used in newInstance.
        FeedData.fromBundleArgs<Long, PromotionsWrapper.Promotion>(Bundle::getLong, arguments!!)
            .let(this::onPromotionId)
    }

    fun onPromotionId(data: FeedData<Long, PromotionsWrapper.Promotion>) {
        // The map pairs the promotion with its parsed description so both reach the subscriber
        // together; a null description leaves promoDesc empty.
        sub = data.merge(this::promotion)
            // Picasso fetches the description's inline images synchronously, which it refuses on
            // the main thread, so the HTML is parsed on an io thread.
            .observeOn(Schedulers.io())
            .map { it to it.description?.parsedHtml() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { (promotion, description) ->
                    Picasso.get()
                        .load(promotion.imageUrl)
                        .error(R.drawable.unavailable)
                        .into(promoImg)
                    promoTitle.text = promotion.title
                    promoDesc.text = description
                },
                {
                    // Failures are only logged, so the views keep their inflated content.
                    Log.e(javaClass.simpleName, Log.getStackTraceString(it))
                }
            )
    }

    private fun String.parsedHtml(): Spanned {
        val getter = object : Html.ImageGetter {
            // Html.fromHtml calls this for each inline image and blocks on Picasso's get until the
            // bitmap arrives.
            override fun getDrawable(source: String): BitmapDrawable {
                val bitmap = Picasso.get()
                    .load(source)
                    .error(R.drawable.unavailable)
                    .get()
                // Html sizes an inline image by the drawable's bounds, which start empty.
                return BitmapDrawable(resources, bitmap).apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
            }
        }

        // FROM_HTML_MODE_COMPACT and this overload exist only from API 24 (N), so older devices
        // use the overload without flags.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT, getter, null)
        } else {
            Html.fromHtml(this, getter, null)
        }
    }

    fun promotion(promotionId: Long): Maybe<PromotionsWrapper.Promotion> {
        // The chain moves to the main thread before toastedFailure, which is given context!!. A
        // null data field becomes an empty Maybe through toOption.
        return effect().maybe(
            request()
                .unsecured()
                .promotion(promotionId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { it.toastedFailure(context!!).toSingle() }
                .flatMapMaybe { it.value.data.toOption().toMaybe() }
        )
            .let(this::retryInteract)
    }

    override fun onDestroyView() {
        // Disposing before the views are torn down stops a late result from writing to destroyed
        // views.
        sub.dispose()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(data: FeedData<Long, PromotionsWrapper.Promotion>) =
            PromotionFragment()
                .apply {
                    // Written with putLong so onViewCreated can read it back with getLong.
                    arguments = data.asBundleArg(Bundle::putLong, Bundle())
                }
    }
}
