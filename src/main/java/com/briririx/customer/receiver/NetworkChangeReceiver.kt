/*
 * Emits the current connection state into a Boolean Flowable whenever a connectivity-change
 * broadcast arrives. The companion supplies that system action and builds receivers.
 */
package com.briririx.customer.receiver

import android.content.Context
import android.content.Intent

import com.briririx.customer.util.Util

import io.reactivex.FlowableEmitter

class NetworkChangeReceiver(emitter: FlowableEmitter<Boolean>, name: String) : RxReceiver<Boolean>(emitter, name) {

    override fun onReceiveRelated(context: Context, intent: Intent, emitter: FlowableEmitter<Boolean>) {
        with(emitter) {
            // The value comes from Util.hasConnection at receive time, not from the intent's
            // extras.
            onNext(Util.hasConnection())
        }
    }

    companion object : RxReceiverFactory<NetworkChangeReceiver, Boolean> {
        override val NAME: String = "android.net.conn.CONNECTIVITY_CHANGE"

        override fun receiver(emitter: FlowableEmitter<Boolean>, name: String): NetworkChangeReceiver {
            return NetworkChangeReceiver(emitter, name)
        }
    }
}
