/*
 * Maps each verification response to a Completable that runs SubmitVerifiedOrder only on
 * subscription, keeping a link back to the submitter for its step and state.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.OrderVerification

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class VerificationResponder(val submitter: OrderSubmitter) :
  Function<GenericResponse.Data<OrderVerification>, CompletableSource> {
  override fun apply(ov: GenericResponse.Data<OrderVerification>): Completable =
    Completable.fromAction(SubmitVerifiedOrder(this, ov))
}
