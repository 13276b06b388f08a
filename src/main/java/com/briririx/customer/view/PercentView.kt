/*
 * Shows a discount percentage as a white-on-primary badge, with the starting value read from the
 * amount XML attribute.
 */
package com.briririx.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.briririx.customer.R
import com.briririx.customer.util.syntax.dpToPx

open class PercentView(
  context: Context, attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {
  var amount = 0
    set(value) {
      field = value
      onDiscount(value)
    }

  init {
    val ta = context.obtainStyledAttributes(attrs, R.styleable.PercentView)
    amount = ta.getInt(R.styleable.PercentView_amount, 0)
    ta.recycle()
    init()
  }

  private fun init() {
    setBackgroundResource(R.drawable.btn_primary)
    textDirection = View.TEXT_DIRECTION_LTR
    setTextColor(context.resources.getColor(R.color.white))
    val padding = 4.dpToPx(context)
    setPadding(padding, 0, padding, 0)
  }

  protected open fun onDiscount(d: Int) {
    // The sign is flipped, so amount 15 reads "-15%". LTR direction keeps the minus before the
    // digits, and INVISIBLE keeps the badge's space when the amount is 0.
    text = "${-d}%"
    visibility = if (d !=  0) View.VISIBLE else View.INVISIBLE
  }
}
