/*
 * Adapts a plain Kotlin function into an RxJava mapping function by passing each item straight
 * through it.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Function

class Function1Mapper(
    private val function: (Any?) -> Any?) : Function<Any?, Any?> {

    override fun apply(t: Any): Any? {
        return function(t)
    }
}
