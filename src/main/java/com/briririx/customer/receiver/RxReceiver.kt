/*
 * Bridges broadcasts into an RxJava emitter, passing to subclasses only the intents whose action
 * equals name.
 */
package com.briririx.customer.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.reactivex.FlowableEmitter

abstract class RxReceiver<T>(private val emitter: FlowableEmitter<T>, internal val name: String) : BroadcastReceiver() {

    /**
     * Final so subclasses cannot bypass this action check; intents with any other action are
     * dropped.
     */
    final override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == name)
            onReceiveRelated(context, intent, emitter)
    }

    abstract fun onReceiveRelated(context: Context, intent: Intent, emitter: FlowableEmitter<T>)
}
