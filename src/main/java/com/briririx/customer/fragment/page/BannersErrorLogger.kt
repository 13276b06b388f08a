/*
 * Logs the full stack trace of any Throwable at error level, tagged with HomeFragment's simple
 * class name.
 */
package com.briririx.customer.fragment.page

import android.util.Log

import io.reactivex.functions.Consumer

internal object BannersErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e(HomeFragment::class.java.simpleName, Log.getStackTraceString(t))
    }
}
