/*
 * Maps every timer value to false, ignoring the tick count.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Function

internal object TimedScrollToFalse : Function<Long, Boolean> {
  override fun apply(timer: Long): Boolean = false
}
