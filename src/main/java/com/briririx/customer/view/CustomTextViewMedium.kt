package com.briririx.customer.view

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import com.briririx.customer.R

/**
 * A text view in the app's font at medium weight (500); before API 28, which has no weight
 * selection, the font's bold style stands in.
 */
class CustomTextViewMedium : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        val font = ResourcesCompat.getFont(context, R.font.iransans)
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(font, 500, false)
        else Typeface.create(font, Typeface.BOLD)
    }
}
