/*
 * Predicate that holds only for credit strictly above zero; zero or negative values fail.
 */
package com.briririx.customer.fragment

import kotlin.jvm.functions.Function1

internal object PositiveCredit : Function1<Int, Boolean> {
  override fun invoke(credit: Int): Boolean = credit > 0
}
