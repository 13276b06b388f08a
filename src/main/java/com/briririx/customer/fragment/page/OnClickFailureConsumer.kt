/*
 * An Rx error Consumer that discards the Throwable it receives, so every error is ignored.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Consumer

private object OnClickFailureConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
    }
}
