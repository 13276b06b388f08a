package com.briririx.customer.util.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

import java.util.WeakHashMap

/**
 * Animated show and hide by height, and enabling a whole view tree.
 */
object ViewOps {
    private val running = WeakHashMap<View, ValueAnimator>()

    /**
     * Grows the view from its current height (0 when hidden) to its wrapped height, then leaves it
     * wrapping its content. A view already shown and not collapsing is left as it is.
     */
    @JvmStatic
    fun expand(v: View, duration: Long) {
        val current = running.remove(v)
        if (current == null && v.visibility == View.VISIBLE) return
        current?.cancel()

        val start = if (v.visibility == View.VISIBLE) v.height else 0
        val parentWidth = (v.parent as? View)?.width ?: 0
        val widthSpec = if (parentWidth > 0) View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val target = v.measuredHeight

        v.layoutParams.height = start
        v.visibility = View.VISIBLE
        animate(v, start, target, duration) {
            v.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            v.requestLayout()
        }
    }

    /**
     * Shrinks the view from its current height to 0, then hides it (GONE) and restores its wrapped
     * height for a later expand. A view already gone and not expanding is left as it is.
     */
    @JvmStatic
    fun collapse(v: View, duration: Long) {
        val current = running.remove(v)
        if (current == null && v.visibility == View.GONE) return
        current?.cancel()

        animate(v, v.height, 0, duration) {
            v.visibility = View.GONE
            v.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            v.requestLayout()
        }
    }

    /**
     * Sets isEnabled on the view and on every view below it.
     */
    @JvmStatic
    fun enabilityRecursive(v: View, isEnabled: Boolean) {
        v.isEnabled = isEnabled
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) enabilityRecursive(v.getChildAt(i), isEnabled)
        }
    }

    private fun animate(v: View, from: Int, to: Int, duration: Long, onEnd: () -> Unit) {
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = duration
        animator.addUpdateListener {
            v.layoutParams.height = it.animatedValue as Int
            v.requestLayout()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            // A cancelled animation is being replaced by one in the other direction, which sets
            // the final state itself.
            override fun onAnimationEnd(animation: Animator) {
                if (running[v] === animation) running.remove(v)
                if (!cancelled) onEnd()
            }
        })
        running[v] = animator
        animator.start()
    }
}
