package com.briririx.customer.util;

import android.util.Log;

/**
 * Info and error lines of the app, under one tag.
 */
public class Logger {
    private static final String TAG = "BriririxCustomer";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * The message may be null (an exception without one); it is logged as "null".
     */
    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
