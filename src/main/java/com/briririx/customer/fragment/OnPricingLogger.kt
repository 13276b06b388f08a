/*
 * Forwards an event name and its optional parameter bundle to Firebase Analytics.
 */
package com.briririx.customer.fragment

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class OnPricingLogger(private val analytics: FirebaseAnalytics) : kotlin.Function2<String, Bundle?, Unit> {
    override fun invoke(name: String, bundle: Bundle?) {
        analytics.logEvent(name, bundle)
    }
}
