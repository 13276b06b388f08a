/*
 * Install broadcast handler that only forwards to Branch's InstallListener and adds no behaviour
 * of its own.
 */
package com.briririx.customer.receiver

import android.content.Context
import android.content.Intent

import io.branch.referral.InstallListener

class InstallTracker : InstallListener() {
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

    }
}
