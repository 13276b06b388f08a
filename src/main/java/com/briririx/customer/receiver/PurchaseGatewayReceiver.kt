/*
 * Converts purchase-gateway return broadcasts into Data carrying the order id, delivery code and
 * payment outcome, and emits them onto the Flowable. The companion gives the action name and a
 * receiver builder.
 */
package com.briririx.customer.receiver

import android.content.Context
import android.content.Intent

import arrow.core.toOption

import io.reactivex.FlowableEmitter

class PurchaseGatewayReceiver(emitter: FlowableEmitter<Data>, name: String) : RxReceiver<PurchaseGatewayReceiver.Data>(emitter, name) {

    override fun onReceiveRelated(context: Context, intent: Intent, emitter: FlowableEmitter<Data>) {

        // An intent with no extras emits nothing. A missing order_id reads as 0 and a missing
        // payment_result as false, but a missing delivery_code throws at the !!.
        intent.extras.toOption()
            .fold({}, {
                val data = Data(
                    orderId = it.getLong("order_id"),
                    deliveryCode = it.getString("delivery_code")!!,
                    paymentSuccessful = it.getBoolean("payment_result")
                )
                emitter.onNext(data)
            })

    }

    data class Data(val orderId: Long, val deliveryCode: String, val paymentSuccessful: Boolean)

    companion object : RxReceiverFactory<PurchaseGatewayReceiver, Data> {
        override val NAME: String = "com.briririx.customer.RETURN_FROM_PURCHASE_GATEWAY"

        override fun receiver(emitter: FlowableEmitter<Data>, name: String): PurchaseGatewayReceiver {
            return PurchaseGatewayReceiver(emitter, name)
        }
    }
}
