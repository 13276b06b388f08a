/*
 * Error consumer that discards any throwable it receives, including null.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

private object BasketSyncErrorIgnore : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
