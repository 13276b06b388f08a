/*
 * Adapts a plain Kotlin function into an RxJava consumer and drops the function's result.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Consumer

class Function1Consumer(
        private val function: (Any?) -> Any?) : Consumer<Any?> {

    override fun accept(t: Any?) {
        function(t)
    }
}
