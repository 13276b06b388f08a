/*
 * Wraps the dialog_info layout as a message dialog for BaseDialogHelper. Construction inflates the
 * view, hands it to an AlertDialog.Builder, and then the init block writes the title. positive and
 * negative label a button from a string resource and attach a listener that runs the optional
 * callback and then dismisses dialog. cancelable just returns the cancel constructor flag.
 */
package com.briririx.customer.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.briririx.customer.R

class MessageDialogHelper(context: Context, title: String, val cancel: Boolean) :
    BaseDialogHelper() {


    override val cancelable: Boolean
        get() = cancel
    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_info, null)
    }
    /**
     * Initialising the builder reads dialogView, so the layout is inflated here, before the init
     * block looks up the title view.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        .setView(dialogView)
    override val txtDialogTiltle: TextView by lazy {
        dialogView.findViewById<TextView>(R.id.txtDialogTiltle)
    }
    override val btnAcceptDialog: TextView by lazy {
        dialogView.findViewById<TextView>(R.id.btnAcceptDialog)
    }
    override val btnRejectDialog: TextView by lazy {
        dialogView.findViewById<TextView>(R.id.btnRejectDialog)
    }


    init {
        txtDialogTiltle.text = title
    }

    fun positive(res: Int, func: (() -> Unit)? = null) = with(btnAcceptDialog) {
        text = context.getString(res)
        setClickListenerToDialogIcon(func)
    }

    fun negative(res: Int, func: (() -> Unit)? = null) = with(btnRejectDialog) {
        text = context.getString(res)
        setClickListenerToDialogIcon(func)
    }

    // Runs the callback (if any) and closes the dialog when a button is clicked
    private fun View.setClickListenerToDialogIcon(func: (() -> Unit)?) =
        setOnClickListener {
            // A click on a view sharing the title's id does nothing, so only the buttons run func
            // and dismiss.
            if (it.id != txtDialogTiltle.id) {
                func?.invoke()
                dialog?.dismiss()
            }
        }
}
