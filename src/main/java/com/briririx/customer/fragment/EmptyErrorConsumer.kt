/*
 * Error consumer that ignores every Throwable passed to it, dropping the error.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

object EmptyErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {}
}
