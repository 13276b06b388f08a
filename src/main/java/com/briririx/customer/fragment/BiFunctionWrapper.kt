/*
 * Adapts a two-argument Kotlin lambda to RxJava's BiFunction interface.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.BiFunction

private class BiFunctionWrapper : BiFunction<Any?, Any?, Any?> {

    private val function : (Any?, Any?) -> Any?

    constructor(function : (Any?, Any?) -> Any?) {

        this.function = function

    }

    /**
     * A null result from the lambda throws here.
     */
    override fun apply(t1: Any, t2: Any) = this.function.invoke(t1, t2)!!

}
