/*
 * Builds a Disposable from a plain callback.
 */
package com.briririx.customer.util

import io.reactivex.disposables.Disposable

object RxUtils {
    inline fun disposable(crossinline dispose: () -> Unit): Disposable = object : Disposable {
        private var _isDisposed = false
        override fun isDisposed(): Boolean = _isDisposed

        override fun dispose() {
            dispose.invoke()
            // Set only after the callback returns, so a throwing callback leaves it undisposed.
            _isDisposed = true
        }
    }
}
