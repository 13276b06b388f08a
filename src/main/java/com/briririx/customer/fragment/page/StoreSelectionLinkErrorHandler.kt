/*
 * Singleton error Consumer that logs each Throwable's full stack trace at error level, tagged with
 * HomeFragment's simple class name.
 */
package com.briririx.customer.fragment.page

import android.util.Log

import io.reactivex.functions.Consumer

internal object StoreSelectionLinkErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Log.e(HomeFragment::class.java.simpleName, Log.getStackTraceString(throwable))
    }
}
