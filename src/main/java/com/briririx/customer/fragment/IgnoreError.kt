/*
 * Error consumer that discards every Throwable it receives and does nothing.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

internal object IgnoreError : Consumer<Throwable> {
  override fun accept(t: Throwable?) {}
}
