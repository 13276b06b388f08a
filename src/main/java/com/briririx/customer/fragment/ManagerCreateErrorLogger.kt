/*
 * Logs each received throwable with its stack trace at error level, tagged with ManagerFragment's
 * simple class name.
 */
package com.briririx.customer.fragment

import android.util.Log
import com.briririx.customer.fragment.CategoryProducts.ManagerFragment
import io.reactivex.functions.Consumer

object ManagerCreateErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable?) {

        Log.e(ManagerFragment::class.java.simpleName,
            Log.getStackTraceString(e))

    }

}
