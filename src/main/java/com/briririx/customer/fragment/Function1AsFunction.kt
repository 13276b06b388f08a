/*
 * Wraps an untyped one-argument Kotlin function as an RxJava Function.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Function

internal class Function1AsFunction(private val function: (Any?) -> Any?) : Function<Any?, Any?> {

    override fun apply(t: Any): Any? = function.invoke(t)
}
