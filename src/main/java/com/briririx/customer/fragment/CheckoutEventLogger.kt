/*
 * Adapts Firebase Analytics to a plain function type, so callers log an event by name with
 * optional parameters.
 */
package com.briririx.customer.fragment

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

internal class CheckoutEventLogger(
        private val analytics: FirebaseAnalytics
) : (String, Bundle?) -> Unit {
    override fun invoke(name: String, params: Bundle?) {
        analytics.logEvent(name, params)
    }
}
