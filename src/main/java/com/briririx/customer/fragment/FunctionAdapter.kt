/*
 * Wraps a Kotlin lambda so it can be passed where RxJava expects a Function.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Function

class FunctionAdapter(private val function: (Any) -> Any) : Function<Any, Any> {
    override fun apply(o: Any) = function(o)
}
