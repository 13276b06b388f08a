/*
 * Looks up the activities that can handle an intent and wraps the list in an Option.
 */
package com.briririx.customer.fragment.page

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import arrow.core.Option
import arrow.core.toOption
import java.util.concurrent.Callable

class ResolveActivitiesCallable(
    private val activity: Activity?,
    private val intent: Intent
) : Callable<Option<List<ResolveInfo>>> {
    override fun call(): Option<List<ResolveInfo>> {
        val packageManager = activity?.packageManager
        // A null activity gives None instead of throwing. Flags of 0 request no extra match
        // filtering.
        return packageManager?.queryIntentActivities(intent, 0).toOption()
    }
}
