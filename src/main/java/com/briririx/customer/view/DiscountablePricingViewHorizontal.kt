/*
 * Lays out the prices side by side. onNominal and onFinal push their values into the matching
 * price views, and both then call updateLayout. updateLayout shows either the nominal and final
 * pair or the single final price. The base constructor sets nominalPrice before finalPrice. So the
 * first updateLayout call compares the nominal price with a final price of 0, and the second call
 * settles the layout.
 */
package com.briririx.customer.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.briririx.customer.R
import com.briririx.customer.util.syntax.pxToSp
import com.briririx.customer.util.syntax.spToPx
import kotlinx.android.synthetic.main.layout_discountable_pricing_horizontal.view.*

class DiscountablePricingViewHorizontal @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    DiscountablePricingView(
        context,
        attrs,
        R.layout.layout_discountable_pricing_horizontal
    ) {
    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.DiscountablePricingViewHorizontal
        ).apply {
            recycle()
        }
    }

    override fun onNominal(price: Long) {
        pvHorizontalNominal.price = price.toDouble()
        updateLayout(nominal = price, final = finalPrice)
    }

    // The single view gets the same value as the final view, so whichever one updateLayout shows
    // holds the current final price.
    override fun onFinal(price: Long) {
        val priceValue = price.toDouble()
        pvHorizontalFinal.price = priceValue
        pvHorizontalSingle.price = priceValue

        updateLayout(nominal = nominalPrice, final = price)
    }

    override fun onTextSize(textSize: Int) {
        // The nominal text is made smaller. The pixel size is converted with pxToSp, reduced by 1,
        // and converted back with spToPx. Both final views keep the full size.
        val nominalTextSize = context.run {
            val textSizeInSp = textSize.pxToSp(context)
            (textSizeInSp - 1).toFloat().spToPx(context)
        }

        val finalTextSize = textSize
        pvHorizontalNominal.setTextSize(TypedValue.COMPLEX_UNIT_PX, nominalTextSize.toFloat())
        pvHorizontalFinal.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize.toFloat())
        pvHorizontalSingle.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize.toFloat())
    }

    override fun onTextColor(textColor: Int) {
        // The setter has already stored the value in the field, so this.textColor equals the
        // parameter. The nominal view keeps its own color.
        pvHorizontalFinal.setTextColor(this.textColor)
        pvHorizontalSingle.setTextColor(this.textColor)
    }

    override fun onResetFontFamily() {
        pvHorizontalNominal.typeface =
            ResourcesCompat.getFont(context, R.font.iransans)
        pvHorizontalFinal.typeface =
            ResourcesCompat.getFont(context, R.font.iransans)
        pvHorizontalSingle.typeface =
            ResourcesCompat.getFont(context, R.font.iransans)
    }

    // Example: nominal 120 and final 100 show both prices. Nominal 100 and final 100, or nominal
    // 0, show only the single view. The hidden pair is INVISIBLE, not GONE, so it still takes up
    // space.
    private fun updateLayout(nominal: Long, final: Long) {
        if (nominal > final) {
            pvHorizontalNominal.visibility = View.VISIBLE
            pvHorizontalFinal.visibility = View.VISIBLE
            pvHorizontalSingle.visibility = View.GONE
        } else {
            pvHorizontalNominal.visibility = View.INVISIBLE
            pvHorizontalFinal.visibility = View.INVISIBLE
            pvHorizontalSingle.visibility = View.VISIBLE
        }
    }
}
