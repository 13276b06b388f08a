/*
 * Wraps a one-argument Kotlin function as an RxJava Consumer, passing each value straight in.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Consumer

internal class ConsumerAdapter(private val function: (Any?) -> Unit) : Consumer<Any?> {
  override fun accept(it: Any?) = function(it)
}
