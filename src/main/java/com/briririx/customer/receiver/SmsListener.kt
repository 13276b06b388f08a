/*
 * Turns each SMS_RECEIVED broadcast into a stream of SmsMessage values. The companion acts as the
 * RxReceiverFactory, so callers use SmsListener.stream(context) to register a receiver for that
 * action, and onReceiveRelated decodes the intent's PDUs and emits one message per PDU.
 */
package com.briririx.customer.receiver

import android.content.Context
import android.content.Intent
import android.telephony.SmsMessage
import arrow.core.Try
import arrow.core.toOption
import io.reactivex.FlowableEmitter

class SmsListener(emitter: FlowableEmitter<SmsMessage>, name: String) :
    RxReceiver<SmsMessage>(emitter, name) {
    companion object : RxReceiverFactory<SmsListener, SmsMessage> {
        override val NAME = "android.provider.Telephony.SMS_RECEIVED"

        override fun receiver(emitter: FlowableEmitter<SmsMessage>, name: String) =
            SmsListener(emitter, name)
    }

    override fun onReceiveRelated(context: Context, intent: Intent, emitter: FlowableEmitter<SmsMessage>) {
        intent.extras.toOption().map { extras ->
            Try {
                val pdus = extras["pdus"] as Array<*>

                pdus.indices.map { i ->
                    SmsMessage.createFromPdu(pdus[i] as ByteArray)
                }
            }.toOption().map { messages ->
                messages.forEach {
                    emitter.onNext(it)
                }
            }
        }
    }
}
