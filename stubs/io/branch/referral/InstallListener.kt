// Stand-in for the Branch SDK's InstallListener (not served here): an INSTALL_REFERRER receiver that
// logs the referrer it is given instead of sending it to Branch.
package io.branch.referral

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

open class InstallListener : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val referrer = intent?.getStringExtra("referrer")
        if (referrer != null) Log.i(Branch.TAG, "Install referrer: $referrer")
    }
}
