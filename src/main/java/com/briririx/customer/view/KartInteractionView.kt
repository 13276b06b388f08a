/*
 * Shows a cart quantity control that switches between a zero-quantity layout and a
 * positive-quantity layout, both inflated once and kept as children. Setting qty clamps the value
 * and, only on a change, calls onQuantity, which picks the visible layout and updates the count
 * text and button enabled states in both layouts. Clicks from both layouts are merged into
 * events.modifyQty as +1/-1 deltas. The view does not apply these deltas itself, so the caller
 * must write the new qty back.
 */
package com.briririx.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable

import kotlin.math.max

class KartInteractionView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

  var qty = 0
    set(value) {
      // Negative input is stored as 0, so setting -3 while qty is already 0 leaves the field at 0
      // and onQuantity is skipped.
      val old = field
      field = max(0, value)
      if (field != old) onQuantity(field)
    }

  private val zeroQtyLayout: View = LayoutInflater
    .from(context).inflate(R.layout.scene_kart_interaction_zero, this, false)

  private val positiveQtyLayout: View = LayoutInflater
    .from(context).inflate(R.layout.scene_kart_interaction_positive, this, false)

  private val views = listOf(zeroQtyLayout, positiveQtyLayout)

  init {
    views.forEach { addView(it) }
    // Property initializers do not run the setter, so the initial zero state has to be applied
    // here explicitly.
    onQuantity(qty)
  }

  inner class ClickEvents {
    /**
     * Each layout must contain imgKartPlus, icPlus and icMinus. Disabled buttons deliver no
     * clicks, so at qty 0 only +1 can be emitted.
     */
    val modifyQty: Flowable<Int> =
      views
        .map {
          Observable.merge(listOf(
            RxView.clicks(it.findViewById<View>(R.id.imgKartPlus)).map { 1 },
            RxView.clicks(it.findViewById<View>(R.id.icPlus)).map { 1 },
            RxView.clicks(it.findViewById<View>(R.id.icMinus)).map { -1 }
          ))
        }
        .let { Observable.merge(it).toFlowable(BackpressureStrategy.BUFFER) }
  }

  val events = ClickEvents()

  private fun onQuantity(qty: Int) {
    if (qty > 0) {
      positiveQtyLayout.visibility = View.VISIBLE
      zeroQtyLayout.visibility = View.GONE
    } else {
      positiveQtyLayout.visibility = View.GONE
      zeroQtyLayout.visibility = View.VISIBLE
    }

    views.forEach { view ->
      view.findViewById<TextView>(R.id.tvQty).text = qty.toString()
      if (qty > 0) {
        view.findViewById<View>(R.id.imgKartPlus).isEnabled = false
        view.findViewById<View>(R.id.icPlus).isEnabled = true
        view.findViewById<View>(R.id.icMinus).isEnabled = true
      } else {
        view.findViewById<View>(R.id.imgKartPlus).isEnabled = true
        view.findViewById<View>(R.id.icPlus).isEnabled = false
        view.findViewById<View>(R.id.icMinus).isEnabled = false
      }
    }
  }
}
