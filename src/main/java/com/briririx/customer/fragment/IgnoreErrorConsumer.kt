/*
 * An RxJava error consumer that discards every Throwable without doing anything.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable): Unit = Unit
}
