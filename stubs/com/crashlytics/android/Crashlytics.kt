// Stand-in for Crashlytics (not served here): keeps the calls the app makes; logs instead of
// reporting.
package com.crashlytics.android

import android.util.Log

class Crashlytics {
    companion object {
        /** Logs a non-fatal error with its stack trace. */
        @JvmStatic
        fun logException(throwable: Throwable) {
            Log.w("Crashlytics", "Non-fatal: ${Log.getStackTraceString(throwable)}")
        }
    }
}
