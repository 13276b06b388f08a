/*
 * Shows a price as a grouped whole number, optionally followed by the toman label, and can strike
 * itself through. Setting price or displayCurrency reformats the text through formattedPrice,
 * while isDiscounted is only read when drawing. The companion formatters also work without a view.
 */
package com.briririx.customer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import arrow.core.Try
import arrow.core.getOrElse

import com.briririx.customer.R
import com.briririx.customer.util.syntax.dpToPx

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class PriceView(
  context: Context, attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {
  var price = 0.0
    set(value) {
      field = value
      onPrice(value)
    }

  var displayCurrency = true
    set(value) {
      field = value
      onDisplayCurrency(value)
    }

  var isDiscounted = true

  private var paint: Paint? = null

  init {
    val paint = Paint()
    paint.color = resources.getColor(R.color.textGrayLight)
    paint.strokeWidth = 1.dpToPx(context).toFloat()
    this.paint = paint

    val ta = context.obtainStyledAttributes(attrs, R.styleable.PriceView)
    // This setter formats the text while price is still 0, before the price attribute is applied.
    // isDiscounted defaults to false from XML even though the property starts as true.
    displayCurrency = ta.getBoolean(R.styleable.PriceView_displayCurrency, true)
    isDiscounted = ta.getBoolean(R.styleable.PriceView_isDiscounted, false)
    price = ta.getInt(R.styleable.PriceView_price, 0).toDouble()
    ta.recycle()
  }

  private fun onDisplayCurrency(c: Boolean): Unit {
    displayText()
  }

  private fun onPrice(p: Double) {
    displayText()
  }

  private fun displayText() {
    text = formattedPrice(context, price, displayCurrency)
  }

  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)
    if (isDiscounted && canvas != null) {
      // Draws a 1dp grey line across the full width at half the height.
      canvas.drawLine(
        0f, height.div(2f),
        width.toFloat(), height.div(2f),
        paint
      )
    }
  }

  companion object {
    fun formattedPrice(context: Context, price: Double): String {
      return formattedPrice(context, price, false)
    }

    fun formattedPrice(context: Context, price: Double, displayCurrency: Boolean): String {
      return priceText(price).let {
        if (displayCurrency) "$it ${context.getString(R.string.general_toman_title)}" else it
      }
    }

    private fun priceText(p: Double): String {
      return Try {
        // toPlainString avoids exponent notation, and only the part before the dot is kept, so
        // 1234567.89 becomes 1234567 and then "1,234,567".
        val plain = BigDecimal.valueOf(p).toPlainString()
        val price = plain.split(Regex("\\."), 2).get(0).toLong()
        val numberFormat = (NumberFormat.getInstance(Locale.US) as DecimalFormat).apply {
          val symbol = decimalFormatSymbols
          symbol.groupingSeparator = ','
          // The getter returns a copy of the symbols, so the new separator takes effect only when
          // the copy is assigned back.
          decimalFormatSymbols = symbol
        }
        numberFormat.format(price)
      }.getOrElse { "" }
    }
  }
}
