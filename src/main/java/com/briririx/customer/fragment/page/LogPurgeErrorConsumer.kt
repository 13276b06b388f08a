/*
 * Logs a throwable's stack trace under the pager fragment's class name, the same way
 * LogErrorConsumer does.
 */
package com.briririx.customer.fragment.page

import android.util.Log

import io.reactivex.functions.Consumer

object LogPurgeErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
      Log.e(CategoriesPagerFragment::class.java.simpleName,Log.getStackTraceString(e))
    }
}
