/*
 * Turns a dialog fragment into a Maybe of its result. The subject succeeds when a subclass calls
 * onSuccess and completes empty on any other dismissal. As a MaybeSubject, it keeps only the first
 * terminal signal and replays it to late subscribers. maybe() shows the fragment on the main
 * thread, runs the pending transaction, and then waits on that subject.
 */
package com.briririx.customer.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.MaybeSubject

abstract class MaybeDialogFragment<T> : DialogFragment() {
    private val result = MaybeSubject.create<T>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
            .also {
                it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
    }

    protected fun onSuccess(t: T) {
        result.onSuccess(t)
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // After onSuccess this has no effect, because the subject has already terminated.
        result.onComplete()
        super.onDismiss(dialog)
    }

    fun maybe(manager: FragmentManager, tag: String?): Maybe<T> {
        return Completable.fromAction { show(manager, tag).also {
            manager.executePendingTransactions()
        } }
            .subscribeOn(AndroidSchedulers.mainThread())
            .andThen(result)
    }
}
