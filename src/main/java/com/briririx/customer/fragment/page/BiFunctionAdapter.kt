/*
 * Wraps a two-argument Kotlin function as an RxJava BiFunction. A null result throws through the
 * !! operator.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.BiFunction

internal class BiFunctionAdapter(private val function: (Any?, Any?) -> Any?) : BiFunction<Any?, Any?, Any?> {
  override fun apply(t1: Any, t2: Any): Any = function(t1, t2)!!
}
