/*
 * Wraps a Kotlin lambda as an RxJava Function that forwards each value to it.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Function

class ReactiveFunctionAdapter(private val function : (Any?) -> Any?) : Function<Any?, Any?> {
    override fun apply(t: Any) = function(t)
}
