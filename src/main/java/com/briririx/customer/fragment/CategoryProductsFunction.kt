package com.briririx.customer.fragment

import io.reactivex.functions.Function

/** Adapts a Kotlin function to RxJava's [Function] interface. */
internal class CategoryProductsFunction(private val function: (Any?) -> Any?) : Function<Any?, Any?> {
    /**
     * Forwards the value unchanged, null included; the result is untyped.
     */
    override fun apply(t: Any): Any? {
        return function(t)
    }
}
