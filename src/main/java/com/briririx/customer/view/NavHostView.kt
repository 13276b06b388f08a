/*
 * Acts as a navigation root whose guest container stacks views above a content frame. A hierarchy
 * listener on the guest container keeps only the topmost view visible on every add and remove, and
 * addView sends ordinary children into the content frame.
 */
package com.briririx.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import arrow.syntax.collections.prependTo

import com.briririx.customer.R
import com.briririx.customer.util.syntax.children

import kotlin.math.max

class NavHostView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {
  private val contentView: FrameLayout?

  private val guestView: FrameLayout

  companion object {
    /**
     * Exposed as a static field so other code can find the guest container by its id.
     */
    @JvmField
    val ID = R.id.frameGuestContainer
  }

  init {
    inflate(context, R.layout.layout_nav_root, this)
    contentView = findViewById(R.id.frameContentContainer)
    guestView = findViewById(R.id.frameGuestContainer)

    // Only the topmost view of the stack (content, then guests) stays visible
    guestView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
      override fun onChildViewAdded(parent: View, child: View) {
        child.isFocusable = true
        child.isFocusableInTouchMode = true
        // Clickable guests take touches, so touches do not reach the views beneath them.
        child.isClickable = true

        contentView!!.prependTo(guestView.children()).let {
          it.last().visibility = View.VISIBLE
          // The stack is the content frame followed by the guests, so with [content, g1, g2] only
          // g2 stays visible.
          val otherChildren = it.take(max(0, it.size - 1))
          otherChildren.forEach { it.visibility = View.GONE }
        }
      }

      override fun onChildViewRemoved(parent: View, child: View) {
        // The removed child has already left the container at this point, so the new top is shown
        // again. For example, removing the only guest shows the content frame.
        contentView!!.prependTo(guestView.children()).let { it.last().visibility = View.VISIBLE }
      }
    })
  }

  // Until the content frame is inflated, children are added to this view itself
  override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
    contentView?.addView(child, index, params) ?: super.addView(child, index, params)
  }
}
