/*
 * Hosts a loading card above this frame's content and exposes fading that card in and out as a
 * FiniteEffect built from showLoader and dismissLoader.
 */
package com.briririx.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import com.briririx.customer.R
import com.briririx.customer.util.io.FiniteEffect
import com.briririx.customer.util.io.FiniteEffectProvider

class LoadingView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), FiniteEffectProvider {
  private val contentView: FrameLayout?

  init {
    inflate(context, R.layout.layout_loading_animation, this)
    contentView = findViewById(R.id.content)
  }

  override fun effect(): FiniteEffect =
    FiniteEffect(this::showLoader, this::dismissLoader)

  private fun showLoader(): Unit {
    // Fades the card to full opacity over 350 ms. Only alpha changes, and if the card is missing
    // the safe calls do nothing.
    findViewById<CardView>(R.id.cvInitialLoading)
      ?.animate()
      ?.alpha(1f)
      ?.setDuration(350)
      ?.start()
  }

  private fun dismissLoader() {
    findViewById<CardView>(R.id.cvInitialLoading)
      ?.animate()
      ?.alpha(0f)
      ?.setDuration(350)
      ?.start()
  }

  // Until the content frame is inflated, children are added to this view itself
  override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
    // During the inflate in init, contentView is not yet assigned, so the loading layout lands in
    // this frame. Children added later go into the content frame.
    contentView?.addView(child, index, params) ?: super.addView(child, index, params)
  }

}
