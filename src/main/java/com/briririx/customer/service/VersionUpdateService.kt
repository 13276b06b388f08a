/*
 * Checks, on each start command, whether a newer app version exists and, if so, opens
 * UpdateDialogActivity as a new task with the forced-update flag and the download link.
 * onStartCommand disposes any earlier request before starting the next, so only the latest check
 * stays live, and onDestroy disposes it too. Each start stops itself by its startId after success
 * or error.
 */
package com.briririx.customer.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.briririx.customer.dialog.UpdateDialogActivity
import com.briririx.customer.http.NetGuard
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.request
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

class VersionUpdateService : Service() {
    private var sub: Disposable = Disposables.empty()

    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        sub.dispose()
        sub = request()
                .unsecured()
                .androidInfo()
                .flatten()
                .let { NetGuard.Bypass().invoke(it) }
                .map { Triple(it.data.androidVersion(), it.data.androidForceUpdateVersion(), it.data.androidDownloadUrl) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (currentVersion, forceUpdateVersion, url) ->
                    // 213 is the installed version code
                    if (213 < currentVersion!!) {
                        // For example, currentVersion 215 with forceUpdateVersion 200 opens an
                        // optional update, while forceUpdateVersion 214 makes it forced.
                        startActivity(Intent(this, UpdateDialogActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra(UpdateDialogActivity.ARG_IS_FORCE_UPDATE, 213 < forceUpdateVersion!!)
                                .putExtra(UpdateDialogActivity.ARG_UPDATE_LINK, url)
                        )
                    }
                    // stopSelf(startId) stops the service only if no newer start has arrived
                    // since, so this result cannot end a later start.
                    stopSelf(startId)
                }, {
                    Log.e("version update", Log.getStackTraceString(it))
                    stopSelf(startId)
                })

        // If the process is killed, the service is not restarted until something starts it again.
        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        sub.dispose()

        super.onDestroy()
    }
}
