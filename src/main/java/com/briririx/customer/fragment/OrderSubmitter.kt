/*
 * Builds the order-verification Completable. It verifies the parent's basket with the state's
 * discount code, delivery timing and payment type, then hands the response to
 * VerificationResponder.
 */
package com.briririx.customer.fragment

import arrow.core.Some

import com.briririx.customer.model.legacy.server_requests.DeliveryTiming
import com.briririx.customer.model.legacy.server_requests.PaymentType
import com.briririx.customer.util.syntax.parent

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class OrderSubmitter(val state: CheckoutFragmentStep3.State, val step: CheckoutFragmentStep3) :
  Function<Long, CompletableSource> {
  override fun apply(it: Long): Completable {
    // The parent must be a Handler, and deliveryTiming and paymentType must be Some, or the casts
    // throw. A verification error becomes an empty completion, so nothing is submitted.
    return step.verifyOrder(
      (step.parent() as CheckoutFragmentStep3.Handler).basket(),
      state.discountCode,
      (state.deliveryTiming as Some<DeliveryTiming>).t,
      (state.paymentType as Some<PaymentType>).t,
      state
    ).toMaybe()
      .onErrorComplete()
      .flatMapCompletable(VerificationResponder(this))
  }
}
