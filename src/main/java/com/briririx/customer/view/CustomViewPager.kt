/*
 * A right-to-left aware view pager that can be made to ignore swipes through the enableSwipe XML
 * attribute, which is read once while it is built.
 */
package com.briririx.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.duolingo.open.rtlviewpager.RtlViewPager
import com.briririx.customer.R

class CustomViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RtlViewPager(context, attrs) {

    /**
     * The setter is private, so only the styled attribute read in init sets this, and it defaults
     * to true.
     */
    var enableSwipe = true
        private set

    init {
        inflate(context, R.layout.layout_nav_page, this)
        context.obtainStyledAttributes(attrs, R.styleable.CustomViewPager).apply {
            enableSwipe = getBoolean(R.styleable.CustomViewPager_enableSwipe, true)
            recycle()
        }
    }

    /**
     * While swipes are off, both touch handlers return false, so drags never move between pages.
     */
    override fun onTouchEvent(event: MotionEvent) =
        if (enableSwipe) {
            super.onTouchEvent(event)
        } else {
            false
        }

    override fun onInterceptTouchEvent(event: MotionEvent) =
        if (enableSwipe) {
            super.onInterceptTouchEvent(event)
        } else {
            false
        }
}
