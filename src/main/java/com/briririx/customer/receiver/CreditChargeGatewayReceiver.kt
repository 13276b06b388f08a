/*
 * Turns credit-gateway return broadcasts into Data items and pushes them onto a Flowable emitter.
 * The companion factory supplies the action name and builds receivers bound to an emitter.
 */
package com.briririx.customer.receiver

import android.content.Context
import android.content.Intent

import arrow.core.toOption

import io.reactivex.FlowableEmitter

class CreditChargeGatewayReceiver(emitter: FlowableEmitter<Data>, name: String) :
        RxReceiver<CreditChargeGatewayReceiver.Data>(emitter, name) {

    override fun onReceiveRelated(context: Context, intent: Intent, emitter: FlowableEmitter<Data>) {
        // An intent without extras emits nothing; otherwise a missing journal_id makes the !!
        // throw, while a missing payment_result reads as false.
        intent.extras.toOption()
                .fold({}, {
                    val data = Data(
                            journalId = it.getString("journal_id")!!,
                            paymentSuccessful = it.getBoolean("payment_result")
                    )
                    emitter.onNext(data)
                })

    }

    data class Data(val journalId: String, val paymentSuccessful: Boolean)

    companion object : RxReceiverFactory<CreditChargeGatewayReceiver, Data> {
        override val NAME: String = "com.briririx.customer.RETURN_FROM_CREDIT_GATEWAY"

        override fun receiver(emitter: FlowableEmitter<Data>, name: String): CreditChargeGatewayReceiver {
            return CreditChargeGatewayReceiver(emitter, name)
        }
    }
}
