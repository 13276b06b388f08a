/*
 * Shows a dialog with a title and accept and reject buttons, and reports acceptance as a Unit
 * result through the MaybeDialogFragment base class. The title travels in the fragment arguments
 * set by newInstance and is read back in onCreate, so it survives recreation, while the custom
 * view is held only in a field. onViewCreated binds the title and subscribes to the first click of
 * either button, and onDestroyView disposes that subscription.
 */
package com.briririx.customer.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.briririx.customer.R
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

class UnitDialogHelper: MaybeDialogFragment<Unit>() {

    lateinit var txtDialogTiltle: TextView
    lateinit var btnAccepted: TextView
    /**
     * Starts as a placeholder Disposable so that sub is never uninitialised when onDestroyView
     * disposes it.
     */
    var sub: Disposable = Disposables.empty()
    var title: String = ""
    lateinit var btnRejected: TextView

    var dialogView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave title at its default instead of failing.
        title = arguments?.getString(ARG_TITLE_DIALOG, "") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // dialogView is set only in newInstance and must contain the txtDialogTiltle,
        // btnAcceptDialog and btnRejectDialog ids; a recreated fragment inflates dialog_info.
        return dialogView ?: inflater.inflate(R.layout.dialog_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtDialogTiltle = view.findViewById(R.id.txtDialogTiltle)
        btnAccepted = view.findViewById(R.id.btnAcceptDialog)
        btnRejected = view.findViewById(R.id.btnRejectDialog)
        txtDialogTiltle.text = title

      // Only the first button clicked takes effect
      sub =  Completable.amb(
            listOf(
                RxView.clicks(btnRejected)
                    .firstElement()
                    .flatMapCompletable {
                        // Rejecting only dismisses the dialog, so onSuccess is never called on
                        // this path.
                        Completable.fromAction(this::dismiss)
                    },
                RxView.clicks(btnAccepted)
                    .firstElement()
                    .flatMapCompletable {
                        // Accepting passes Unit to the base class's onSuccess, and amb then drops
                        // the reject stream.
                        Completable.fromAction { onSuccess(Unit) }
                    }
            )
        ).subscribe({
        },{

        })

    }

    override fun onDestroyView() {
        // This releases the click listeners before the views go away, and onViewCreated subscribes
        // again for each new view.
        sub.dispose()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_TITLE_DIALOG = "argTitleDialog"

        fun newInstance(title:String,view: View): UnitDialogHelper {
            return UnitDialogHelper().also {
                it.dialogView = view
                val argument = Bundle()
                // Only the title goes into the Bundle; the view passed here is not saved.
                argument.putString(ARG_TITLE_DIALOG,title)
                it.arguments = argument
            }
        }
    }
}
