/*
 * Maps any Throwable to None and discards the error, so an error ends as an empty Option.
 */
package com.briririx.customer.fragment.page

import arrow.core.None
import arrow.core.Option

import io.reactivex.functions.Function

internal object PendingOrderErrorToNone : Function<Throwable, Option<String>> {
  override fun apply(error: Throwable): Option<String> = None
}
