/*
 * Prepares the dialog_info view, then hands it to a UnitDialogHelper fragment exposed as a Maybe.
 * Callers should label the buttons through positive and negative first, because afterSetting
 * passes on this same inflated view.
 */
package com.briririx.customer.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.briririx.customer.R
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class RxDialogHelper(
    val context: Context
) {

    val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_info, null)
    }
    private val txtDialogTiltle: TextView by lazy {
        dialogView.findViewById<TextView>(R.id.txtDialogTiltle)
    }
    private val btnAcceptDialog: TextView by lazy {
        dialogView.findViewById<TextView>(R.id.btnAcceptDialog)
    }
    private val btnRejectDialog: TextView by lazy {
        dialogView.findViewById<TextView>(R.id.btnRejectDialog)
    }

    /**
     * Sets the label and then calls func at once, within this call; no click listener is attached
     * here.
     */
    fun positive(res: Int, func: (() -> Unit)? = null) = with(btnAcceptDialog) {
        text = context.getString(res)
        func?.invoke()
    }

    fun negative(res: Int, func: (() -> Unit)? = null) = with(btnRejectDialog) {
        text = context.getString(res)
        func?.invoke()
    }


    fun afterSetting(
        title: String, manager: FragmentManager, tag: String?
    ): Maybe<Unit> {
        // fromCallable defers creating the fragment until subscription and runs it on the main
        // thread; the returned Maybe is whatever frag.maybe(manager, tag) yields.
        return Single
            .fromCallable { UnitDialogHelper.newInstance(title, dialogView) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .flatMapMaybe { frag -> frag.maybe(manager, tag) }
    }
}
