/*
 * Lays out the prices stacked vertically and adds a singlePriceGravity setting. This setting
 * decides how the hidden pair behaves when there is no discount. Each price hook and the gravity
 * setter call updateLayout with the current nominal price, final price and gravity. During the
 * base constructor the gravity field still holds 0, which equals GRAVITY_CENTER. This init block
 * then sets the gravity through its setter, so the layout is computed again with the value from
 * XML.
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
import kotlinx.android.synthetic.main.layout_discountable_pricing_vertical.view.*

class DiscountablePricingViewVertical @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    DiscountablePricingView(
        context,
        attrs,
        R.layout.layout_discountable_pricing_vertical
    ) {
    // This can hold GRAVITY_CENTER, GRAVITY_TOP or any other int. Setting it recomputes the layout
    // at once.
    var singlePriceGravity: Int = 0
        set(value) {
            field = value
            onSinglePriceGravity(value)
        }

    private fun onSinglePriceGravity(value: Int) {
        updateLayout(nominal = nominalPrice, final = finalPrice, singlePriceGravity = value)
    }

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.DiscountablePricingViewVertical
        ).apply {
            this@DiscountablePricingViewVertical.singlePriceGravity = getInt(
                R.styleable.DiscountablePricingViewVertical_singlePriceGravity,
                GRAVITY_CENTER
            )
            recycle()
        }
    }

    override fun onNominal(price: Long) {
        // This reads nominalPrice rather than price, but the setter has already stored the value,
        // so the two are equal.
        pvVerticalNominal.price = nominalPrice.toDouble()
        updateLayout(nominal = price, final = finalPrice, singlePriceGravity = singlePriceGravity)
    }

    override fun onFinal(price: Long) {
        val priceValue = price.toDouble()
        pvVerticalFinal.price = priceValue
        pvVerticalSingle.price = priceValue

        updateLayout(nominal = nominalPrice, final = price, singlePriceGravity = singlePriceGravity)
    }

    override fun onTextSize(textSize: Int) {
        val nominalTextSize = context.run {
            // This uses the stored property, which the setter has just set to the value of the
            // parameter. The nominal size is one unit smaller after the round trip through sp.
            val textSizeInSp = this@DiscountablePricingViewVertical.textSize.pxToSp(context)
            (textSizeInSp - 1).toFloat().spToPx(context)
        }

        val finalTextSize = this.textSize
        pvVerticalNominal.setTextSize(TypedValue.COMPLEX_UNIT_PX, nominalTextSize.toFloat())
        pvVerticalFinal.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize.toFloat())
        pvVerticalSingle.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize.toFloat())
    }

    override fun onTextColor(textColor: Int) {
        pvVerticalFinal.setTextColor(this.textColor)
        pvVerticalSingle.setTextColor(this.textColor)
    }

    override fun onResetFontFamily() {
        pvVerticalNominal.typeface =
            ResourcesCompat.getFont(context, R.font.iransans)
        pvVerticalFinal.typeface =
            ResourcesCompat.getFont(context, R.font.iransans)
        pvVerticalSingle.typeface =
            ResourcesCompat.getFont(context, R.font.iransans)
    }

    // Example: nominal 100 and final 100 with GRAVITY_CENTER make the pair INVISIBLE, which keeps
    // its space. With GRAVITY_TOP the pair becomes GONE and collapses. With any other gravity, or
    // when final is less than nominal, both prices are shown and the single view is GONE.
    private fun updateLayout(nominal: Long, final: Long, singlePriceGravity: Int) {
        if (final >= nominal && singlePriceGravity == GRAVITY_CENTER) {
            pvVerticalNominal.visibility = INVISIBLE
            pvVerticalFinal.visibility = INVISIBLE
            pvVerticalSingle.visibility = View.VISIBLE
        } else if (final >= nominal && singlePriceGravity == GRAVITY_TOP) {
            pvVerticalNominal.visibility = GONE
            pvVerticalFinal.visibility = GONE
            pvVerticalSingle.visibility = View.VISIBLE
        } else {
            pvVerticalNominal.visibility = View.VISIBLE
            pvVerticalFinal.visibility = View.VISIBLE
            pvVerticalSingle.visibility = View.GONE
        }
    }

    companion object {
        /**
         * These must match the integer values given to the singlePriceGravity attribute.
         * GRAVITY_CENTER is the default when the attribute is missing.
         */
        const val GRAVITY_CENTER = 0
        const val GRAVITY_TOP = 1
    }
}
