/*
 * Wraps a Kotlin function as an RxJava Function and applies it unchanged.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Function

class FunctionSam<T, R>(val f: (T) -> R) : Function<T, R> {
    override fun apply(t: T): R = f(t)
}
