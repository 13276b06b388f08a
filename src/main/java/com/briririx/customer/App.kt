/*
 * Application subclass that runs once per process: it publishes itself through a static slot,
 * hands the context and main looper to Util, configures RxJava error handling, crash reporting,
 * date-time data, activity-result streams, deep linking and image loading, and then starts push
 * registration. pushSetup runs two jobs at once: fetching the Firebase instance ID, whose result
 * is dropped, and getting a Pushwoosh token that is then sent to the backend through a secured
 * request.
 */
package com.briririx.customer

import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.interceptors.cUrlLoggingRequestInterceptor
import com.google.firebase.iid.FirebaseInstanceId
import com.jakewharton.threetenabp.AndroidThreeTen
import com.pushwoosh.Pushwoosh
import com.squareup.picasso.Picasso
import com.briririx.customer.util.Util
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toSingle
import io.branch.referral.Branch
import io.fabric.sdk.android.Fabric
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import rx_activity_result2.RxActivityResult

@Suppress("unused")
class App : MultiDexApplication() {
    companion object {
        /**
         * Assigned in onCreate; being lateinit, reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: App

        /**
         * merge subscribes to both sources together and completes only after both complete; the
         * first error from either is passed to the subscriber.
         */
        fun pushSetup(): Completable = Completable.merge(
            listOf(
                FirebaseInstanceId.getInstance().instanceId.toSingle().ignoreElement(),
                Single.create<String> { emitter ->
                    Pushwoosh.getInstance().registerForPushNotifications {
                        // The callback result carries either data or an exception; a missing token
                        // is treated as a failure and its exception is forwarded.
                        if (it.data != null)
                            emitter.onSuccess(it.data!!)
                        else
                            emitter.onError(it.exception!!)
                    }
                }
                    .subscribeOn(Schedulers.io())
                    .flatMapCompletable { token ->
                        request().secured().flatMap { r ->
                            r.submitAppToken(token)
                        }.flatten().ignoreElement()
                    }
            )
        )
    }


    override fun onCreate() {
        super.onCreate()
        // Set right after super so anything started later in onCreate can already reach the
        // application through INSTANCE.
        INSTANCE = this


        Util.set_context(this)
        Util.setUiHandler(mainLooper)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Every Fuel request is logged as an equivalent cURL command.
        FuelManager.instance.addRequestInterceptor(cUrlLoggingRequestInterceptor())
        // Installed before pushSetup is subscribed, so errors delivered after disposal meet this
        // handler rather than the default one.
        rxJavaSetup()
        fabricSetup()
        datetimeLibrarySetup()
        rxActivityResultSetup()
        branchSetup()
        picassoSetup()

        // A failed registration is only logged under the "pushToken" tag and does not stop
        // startup.
        pushSetup().subscribe({}, { error ->
            Log.e("pushToken", Log.getStackTraceString(error))
        }).ignore()
    }

    private fun branchSetup() {
        Branch.enableLogging()
        Branch.getAutoInstance(this)
    }

    private fun rxActivityResultSetup() {
        RxActivityResult.register(this)
    }

    private fun datetimeLibrarySetup() {
        AndroidThreeTen.init(this)
    }

    private fun fabricSetup() {
        Fabric.with(this, Crashlytics(), Answers())
    }

    private fun rxJavaSetup() {
        // Undeliverable errors are swallowed, everything else is rethrown
        RxJavaPlugins.setErrorHandler { e: Throwable? ->
            when (e) {
                is UndeliverableException -> {
                }
                else -> throw e!!
            }
        }
    }

    private fun picassoSetup() {
        val picasso = Picasso.Builder(this).build()
        picasso.setIndicatorsEnabled(false)
        picasso.setLoggingEnabled(false)
        // Picasso allows a singleton to be set only before the default instance is first created,
        // so this must run before any image load.
        Picasso.setSingletonInstance(picasso)
    }

}
