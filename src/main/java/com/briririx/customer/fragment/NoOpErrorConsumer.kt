/*
 * Discards each Throwable it receives, so errors routed here are dropped silently.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

object NoOpErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {}
}
