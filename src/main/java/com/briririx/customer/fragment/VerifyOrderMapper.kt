/*
 * Maps a secured request handle to the order verification call, producing a Single of the raw
 * response and the parsed Result. The checkout step supplies the order id, and the prepared
 * register-order request is passed along with it.
 */
package com.briririx.customer.fragment

import arrow.core.Option
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.briririx.customer.http.Request
import com.briririx.customer.model.legacy.server_requests.DeliveryTiming
import com.briririx.customer.model.legacy.server_requests.PaymentType
import com.briririx.customer.model.legacy.server_requests.RegisterOrderRequest
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.OrderVerification
import com.briririx.customer.util.syntax.parent
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Each instance carries the checkout inputs for a single verification request.
 */
class VerifyOrderMapper(private val req: RegisterOrderRequest.Algebraic,
                        private val step: CheckoutFragmentStep3,
                        private val state: CheckoutFragmentStep3.State,
                        private val paymentType: PaymentType,
                        private val deliveryTiming: DeliveryTiming,
                        private val discountCode: Option<*>) : Function<Request.Secured, Single<Pair<Response, Result<GenericResponse.Data<OrderVerification>, FuelError>>>> {
    /**
     * The cast requires the step's parent to be a CheckoutFragmentStep3.Handler, and otherwise it
     * throws ClassCastException before any request is made.
     */
    override fun apply(r: Request.Secured): Single<Pair<Response, Result<GenericResponse.Data<OrderVerification>, FuelError>>> =
        r.verifyOrder((step.parent() as CheckoutFragmentStep3.Handler).orderId(), req)
}
