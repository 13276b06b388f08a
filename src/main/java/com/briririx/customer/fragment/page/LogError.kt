/*
 * Logs the full stack trace of any error at error level, tagged with CategoriesPagerFragment's
 * simple name.
 */
package com.briririx.customer.fragment.page

import android.util.Log
import io.reactivex.functions.Consumer

internal object LogError : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e(CategoriesPagerFragment::class.java.simpleName, Log.getStackTraceString(e))
    }
}
