/*
 * Wraps a one-argument Kotlin function as an RxJava Function, returning its result unchanged.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Function

internal class FunctionAdapter(private val function: (Any?) -> Any?) : Function<Any?, Any?> {
  override fun apply(it: Any): Any? = function(it)
}
