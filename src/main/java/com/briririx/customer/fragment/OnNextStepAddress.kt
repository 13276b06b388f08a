/*
 * Continues checkout once a new address is saved. The saved address is wrapped as an OfAddress
 * choice and stored as a successful address state. It is then passed, with the name and pricing,
 * to the step's next-step handling.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.Progress
import com.briririx.customer.model.legacy.server_responses.AddedAddress
import com.briririx.customer.model.legacy.server_responses.OrderPricing
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class OnNextStepAddress(
    private val step: CheckoutFragmentStep2,
    private val state: CheckoutFragmentStep2.State,
    private val name: String,
    private val pricing: OrderPricing
) : Function<AddedAddress, CompletableSource> {

    override fun apply(it: AddedAddress): Completable {
        val address = CheckoutFragmentStep2.AddressType.OfAddress(
            it.addedAddress()
        )

        return Completable
            .fromAction {
                // The state copied here is the one captured at construction, not the step's live
                // state, so changes made since then are overwritten.
                state
                    .let { state ->
                        step
                            .setState(
                                state
                                    .copy(
                                        addressType = Progress.Success(address)
                                    )
                            )
                    }
            }
            .andThen(
                Completable.defer {
                    // Deferred so that step.state is read after setState has run, which gives
                    // onNextStep the updated address state.
                    step.onNextStep(
                        name,
                        pricing,
                        address,
                        step.state
                    )
                }
            )
    }
}
