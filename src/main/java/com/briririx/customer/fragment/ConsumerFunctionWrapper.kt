/*
 * Adapts a one-argument Kotlin lambda to RxJava's Consumer, passing each value, null included,
 * straight through.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

private class ConsumerFunctionWrapper : Consumer<Any?> {

    private val function : (Any?) -> Unit

    constructor(function : (Any?) -> Unit) {

        this.function = function

    }

    override fun accept(it: Any?) {
        function.invoke(it)
    }

}
