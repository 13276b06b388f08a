// Stand-in for the Branch SDK's BranchEvent (not served here): logs the event instead of sending it.
package io.branch.referral.util

import android.content.Context
import android.util.Log

class BranchEvent(private val eventName: String) {
    constructor(event: BRANCH_STANDARD_EVENT) : this(event.name)

    fun logEvent(context: Context): Boolean {
        Log.i("Branch", "Event $eventName from ${context.packageName}")
        return true
    }
}
