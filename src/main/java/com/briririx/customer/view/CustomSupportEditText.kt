package com.briririx.customer.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.google.android.material.textfield.TextInputLayout

/**
 * The app's edit text. Bound with init to the TextInputLayout around it, it shows a status:
 * [STATUS_NORMAL] clears the layout's error, [STATUS_ERROR] turns its error display on (the caller
 * sets the text).
 */
class CustomSupportEditText : AppCompatEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var inputLayout: TextInputLayout? = null

    fun init(status: Int, inputLayout: TextInputLayout?, normalIcon: Drawable?, errorIcon: Drawable?) {
        this.inputLayout = inputLayout
        setStatus(status)
    }

    fun setStatus(status: Int) {
        when (status) {
            STATUS_ERROR -> inputLayout?.isErrorEnabled = true
            else -> inputLayout?.error = null
        }
    }

    companion object {
        const val STATUS_NORMAL = 1
        const val STATUS_ERROR = 3
    }
}
