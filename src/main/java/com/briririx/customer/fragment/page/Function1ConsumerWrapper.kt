/*
 * Adapts a Kotlin function to an Rx Consumer, discarding its return value.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Consumer

class Function1ConsumerWrapper(private val function:Function1<Any,Any>) : Consumer<Any> {

    override fun accept(it: Any) {

        function(it)


    }

}
