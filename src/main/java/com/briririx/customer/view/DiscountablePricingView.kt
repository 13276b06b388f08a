/*
 * Base for views that show a price, together with a nominal price when there is a discount. A
 * subclass passes its layout, which is inflated first; then styled attributes are read into four
 * properties. Each property setter stores the value and then calls an abstract hook, so setting
 * one from code or from XML updates the subclass's inner views at once. These hooks run inside
 * this constructor, before the subclass's own property initializers and init blocks have run.
 */
package com.briririx.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.briririx.customer.R

sealed class DiscountablePricingView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @LayoutRes layoutResId: Int
) :
    FrameLayout(context, attrs) {
    /**
     * Set to true right after inflation. From then on, addView drops every further child.
     */
    private var initialized: Boolean = false

    var nominalPrice: Long = 0
        set(value) {
            field = value
            onNominal(value)
        }

    var finalPrice: Long = 0
        set(value) {
            field = value
            onFinal(value)
        }

    var textColor = 0
        set(value) {
            field = value
            onTextColor(value)
        }

    var textSize = 0
        set(value) {
            field = value
            onTextSize(value)
        }

    abstract fun onNominal(price: Long)

    abstract fun onFinal(price: Long)

    abstract fun onTextSize(textSize: Int)

    abstract fun onTextColor(textColor: Int)

    abstract fun onResetFontFamily()

    init {
        inflate(context, layoutResId, this)
        initialized = true
        context.obtainStyledAttributes(attrs, R.styleable.DiscountablePricingView).apply {
            // The attributes are read as Int and then widened, so values from XML must fit the Int
            // range.
            nominalPrice = getInt(R.styleable.DiscountablePricingView_nominalPrice, 0).toLong()
            finalPrice = getInt(R.styleable.DiscountablePricingView_finalPrice, 0).toLong()
            // This falls back to the text_medium dimension when the attribute is missing. The size
            // is then passed on in pixels.
            textSize = getDimensionPixelSize(
                R.styleable.DiscountablePricingView_textSize,
                resources.getDimension(R.dimen.text_medium).toInt()
            )
            textColor = getColor(
                R.styleable.DiscountablePricingView_textColor,
                resources.getColor(R.color.textBlack)
            )
            recycle()
        }
    }

    // Only the views of the inflated layout are accepted; later children are ignored.
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (!initialized) {
            super.addView(child, index, params)
        }
    }
}
