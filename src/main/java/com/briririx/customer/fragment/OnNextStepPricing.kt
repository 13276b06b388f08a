/*
 * Moves checkout forward from a state that carries pricing. A discount still in Editing is reset
 * to None, and other discount states are kept. Then onNextStep runs with the name, the state's
 * pricing and the address type.
 */
package com.briririx.customer.fragment

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class OnNextStepPricing(
    private val step: CheckoutFragmentStep2,
    private val name: String,
    private val addressType: CheckoutFragmentStep2.AddressType
) : Function<CheckoutFragmentStep2.State, CompletableSource> {

    override fun apply(it: CheckoutFragmentStep2.State): Completable {
        return Completable
            .fromAction {
                step
                    .setState(
                        it.copy(
                            discount = it.discount.copy(
                                state = when (it.discount.state) {
                                    is CheckoutFragmentStep2.Discount.State.Editing,
                                    -> CheckoutFragmentStep2.Discount.State.None
                                    else -> it.discount.state
                                }
                            )
                        )
                    )
            }
            .andThen(
                Completable
                    .defer {
                        // Pricing comes from the incoming state, not the step's, and it must be
                        // present or the not-null assertion throws. step.state is read inside
                        // defer, so it includes the discount reset.
                        step.onNextStep(
                            name,
                            it.pricing.orNull()!!,
                            addressType,
                            step.state
                        )
                    }
            )
    }
}
