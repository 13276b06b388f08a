/*
 * Adapts a Kotlin lambda into an RxJava Consumer that forwards each item.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

class ConsumerSam<T>(val c: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = c(t)
}
