/*
 * Requests the pending order through Secured and unwraps the reply with flatten.
 * PendingOrderDataToOption then turns its data field into an Option.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option

import com.briririx.customer.http.Request.Secured
import com.briririx.customer.util.syntax.flatten

import io.reactivex.Single
import io.reactivex.functions.Function

internal object FetchPendingOrderOption : Function<Secured, Single<Option<String>>> {
  override fun apply(secured: Secured): Single<Option<String>> = secured.pendingOrder()
      .flatten()
      .map(PendingOrderDataToOption)
}
