// Stand-in for Fabric Answers (not served here): keeps the calls the app makes; logs each event
// instead of sending it.
package com.crashlytics.android.answers

import android.util.Log
import io.fabric.sdk.android.Fabric

class Answers {
    fun logCustom(event: CustomEvent) = log(event)

    fun logStartCheckout(event: StartCheckoutEvent) = log(event)

    fun logAddToCart(event: AddToCartEvent) = log(event)

    fun logPurchase(event: PurchaseEvent) = log(event)

    private fun log(event: AnswersEvent<*>) {
        Log.i("Answers", event.toString())
    }

    companion object {
        /** The instance started with Fabric.with. */
        @JvmStatic
        fun getInstance(): Answers =
            Fabric.kit(Answers::class.java) ?: throw IllegalStateException("Fabric.with(context, Answers()) was not called")
    }
}
