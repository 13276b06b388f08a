/*
 * Discards whatever throwable it receives; accept has an empty body.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

private object CheckoutErrorIgnore : Consumer<Throwable> {
    override fun accept(t: Throwable?) {        }
}
