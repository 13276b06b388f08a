/*
 * Adapts a Kotlin function to an Rx Function, passing its result through unchanged.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Function

class Function1FunctionWrapper(private val function: Function1<Any,Any>) : Function<Any,Any> {

    override fun apply(it: Any): Any {

        return function(it)
    }

}
