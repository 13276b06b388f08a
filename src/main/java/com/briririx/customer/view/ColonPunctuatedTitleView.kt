/*
 * Shows the given text trimmed and followed by a colon, and keeps the trimmed text without the
 * colon so title() can return it.
 */
package com.briririx.customer.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import arrow.core.getOrElse
import arrow.core.toOption

class ColonPunctuatedTitleView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private lateinit var _title: String

    fun title(): String = _title

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // A null text gives an empty title, so the view then shows only ":".
        _title = text
            .toOption()
            .map { it.toString().trim() }
            .getOrElse { "" }
        super.setText("${title()}:", type)
    }
}
