/*
 * Logs each received throwable's stack trace at error level, tagged with the ListFragment class's
 * simple name.
 */
package com.briririx.customer.fragment

import android.util.Log
import io.reactivex.functions.Consumer

object ListFragmentErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable?) {

        Log.e(CategoryProducts.ListFragment::class.java.simpleName,
            Log.getStackTraceString(e))

    }

}
