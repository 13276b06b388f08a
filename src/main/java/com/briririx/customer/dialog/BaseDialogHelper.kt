/*
 * Builds an AlertDialog from parts that subclasses supply: a view, a title, buttons, a builder and
 * whether the dialog can be cancelled. create() hides any title or button with no text, builds the
 * dialog, optionally clears the window background, and keeps the result in the dialog field.
 */
package com.briririx.customer.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

abstract class BaseDialogHelper {

    open var isBackGroundTransparent: Boolean = true

    abstract val dialogView: View?

    abstract val txtDialogTiltle: TextView

    abstract val btnAcceptDialog: TextView

    abstract val btnRejectDialog: TextView?

    abstract val cancelable: Boolean

    abstract val builder: AlertDialog.Builder

    open var dialog: AlertDialog? = null

    open fun create(): AlertDialog {

        txtDialogTiltle.goneIfTextEmpty()
        btnAcceptDialog.goneIfTextEmpty()
        btnRejectDialog?.goneIfTextEmpty()

        dialog = builder.setCancelable(cancelable).create()


        if (isBackGroundTransparent) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog!!
    }

    /**
     * Sets the listener on the builder, so it only reaches dialogs that create() builds after this
     * call.
     */
    fun onDissMissListener(func: () -> Unit): AlertDialog.Builder {
        return builder.setOnDismissListener { func() }
    }

    private fun TextView.goneIfTextEmpty() {
        visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
