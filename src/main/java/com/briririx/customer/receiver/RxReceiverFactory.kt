package com.briririx.customer.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.briririx.customer.util.RxUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

interface RxReceiverFactory<out R : RxReceiver<T>, T> {
    val NAME: String

    fun receiver(emitter: FlowableEmitter<T>, name: String): R

    fun sendBroadcast(context: Context, i: Intent.() -> Intent) {
        // Only this app's receivers get the broadcast
        context.sendBroadcast(Intent(NAME).setPackage(context.packageName).run(i))
    }

    fun stream(context: Context): Flowable<T> =
        Flowable.create<T>({ emitter ->
            val rx = receiver(emitter, NAME)

            // From API 33 the receiver is not exported, so other apps cannot reach it
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                context.registerReceiver(rx, IntentFilter(NAME), Context.RECEIVER_NOT_EXPORTED)
            else
                context.registerReceiver(rx, IntentFilter(NAME))

            // Unregister the receiver once the stream is disposed
            emitter.setDisposable(RxUtils.disposable {
                context.unregisterReceiver(rx)
            })
        }, BackpressureStrategy.BUFFER)
}
