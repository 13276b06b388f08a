// Stand-in for the Branch SDK (no Branch service is reached here): keeps the calls the app makes.
// A session opens with no referral known, and its referring params hold only the opening link.
package io.branch.referral

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import org.json.JSONObject

class Branch private constructor(private val context: Context) {

    interface BranchReferralInitListener {
        fun onInitFinished(referringParams: JSONObject?, error: BranchError?)
    }

    fun initSession(callback: BranchReferralInitListener, data: Uri?, activity: Activity): Boolean {
        val params = JSONObject()
        if (data != null) params.put("referring_link", data.toString())
        if (logging) Log.d(TAG, "Session for ${activity.javaClass.simpleName} in ${context.packageName}: $params")
        callback.onInitFinished(params, null)
        return true
    }

    companion object {
        internal const val TAG = "Branch"
        internal var logging = false
            private set
        private var instance: Branch? = null

        @JvmStatic
        fun enableLogging() {
            logging = true
        }

        @JvmStatic
        @Synchronized
        fun getAutoInstance(context: Context): Branch =
            instance ?: Branch(context.applicationContext).also { instance = it }

        /** The instance made by getAutoInstance. */
        @JvmStatic
        @Synchronized
        fun getInstance(): Branch =
            instance ?: throw IllegalStateException("Branch.getAutoInstance(context) was not called")
    }
}
