/*
 * Maps purchase broadcasts to Data holding the order id and code, and emits them on the Flowable.
 * The companion names the action and builds receivers for a given emitter.
 */
package com.briririx.customer.receiver

import android.content.Context
import android.content.Intent

import arrow.core.toOption

import io.reactivex.FlowableEmitter

class PurchaseReceiver(emitter: FlowableEmitter<Data>, name: String) : RxReceiver<PurchaseReceiver.Data>(emitter, name) {

    override fun onReceiveRelated(context: Context, intent: Intent, emitter: FlowableEmitter<Data>) {

        // Intents without extras are dropped silently. An absent order_id becomes 0, and an absent
        // order_code throws NullPointerException from the !!.
        intent.extras.toOption()
                .fold({}, {
                    val data = Data(
                            orderId = it.getLong("order_id"),
                            orderCode = it.getString("order_code")!!
                    )
                    emitter.onNext(data)
                })

    }

    data class Data(val orderId: Long, val orderCode: String)

    companion object : RxReceiverFactory<PurchaseReceiver, Data> {
        override val NAME: String = "com.briririx.customer.PURCHASE"

        override fun receiver(emitter: FlowableEmitter<Data>, name: String): PurchaseReceiver {
            return PurchaseReceiver(emitter, name)
        }
    }
}
