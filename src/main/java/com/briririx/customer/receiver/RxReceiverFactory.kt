package com.briririx.customer.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.briririx.customer.util.RxUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

interface RxReceiverFactory<out R : RxReceiver<T>, T> {
    val NAME: String

    fun receiver(emitter: FlowableEmitter<T>, name: String): R

    fun sendBroadcast(context: Context, i: Intent.() -> Intent) {
        context.sendBroadcast(Intent(NAME).run(i))
    }

    fun stream(context: Context): Flowable<T> =
        Flowable.create<T>({ emitter ->
            val rx = receiver(emitter, NAME)

            context.registerReceiver(rx, IntentFilter(NAME))

            // Unregister the receiver once the stream is disposed
            emitter.setDisposable(RxUtils.disposable {
                context.unregisterReceiver(rx)
            })
        }, BackpressureStrategy.BUFFER)
}
