/*
 * Wraps an untyped two-argument Kotlin function as an RxJava BiFunction; a null result throws.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.BiFunction

internal class Function2AsBiFunction(private val function: (Any?, Any?) -> Any?) : BiFunction<Any?, Any?, Any?> {

    override fun apply(t1: Any, t2: Any): Any = function.invoke(t1, t2)!!
}
