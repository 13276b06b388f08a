/*
 * Logs each received Throwable's full stack trace at error level, tagged with
 * CheckoutFragmentStep3's simple class name.
 */
package com.briririx.customer.fragment

import android.util.Log
import io.reactivex.functions.Consumer

object CheckoutErrorLogger: Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e(CheckoutFragmentStep3::class.java.simpleName, Log.getStackTraceString(e))
    }
}
