/*
 * Runs after a verification response and tells the parent that step 3 is resolved, passing the
 * verified order id with the submitter's delivery timing, payment type and state.
 */
package com.briririx.customer.fragment

import arrow.core.Some

import com.briririx.customer.model.legacy.server_requests.DeliveryTiming
import com.briririx.customer.model.legacy.server_requests.PaymentType
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.OrderVerification
import com.briririx.customer.util.syntax.parent

import io.reactivex.functions.Action

internal class SubmitVerifiedOrder(
  val responder: VerificationResponder,
  val ov: GenericResponse.Data<OrderVerification>
) : Action {
  /**
   * The parent must be a CheckoutFragmentStep3.Handler and both Options must be Some, or a cast
   * throws when the action runs.
   */
  override fun run() {
    (responder.submitter.step.parent() as CheckoutFragmentStep3.Handler).onStep3Resolved(
      ov.data.orderId,
      (responder.submitter.state.deliveryTiming as Some<DeliveryTiming>).t,
      (responder.submitter.state.paymentType as Some<PaymentType>).t,
      responder.submitter.state
    )
  }
}
