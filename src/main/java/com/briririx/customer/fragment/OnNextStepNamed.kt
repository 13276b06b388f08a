/*
 * Confirms the entered name and moves checkout forward. The step's state is set with the name
 * marked Final, then onNextStep runs with that name, the pricing and the chosen address type.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.legacy.server_responses.OrderPricing
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class OnNextStepNamed(
    private val step: CheckoutFragmentStep2,
    private val state: CheckoutFragmentStep2.State,
    private val name: String,
    private val pricing: OrderPricing,
    private val addressType: CheckoutFragmentStep2.AddressType
) : Function<Any, CompletableSource> {


    override fun apply(o: Any): Completable {
        // The incoming value is ignored, so any emission triggers this. The state update is
        // subscribed on the Android main thread, and the deferred part starts once that update
        // completes.
        return Completable
            .fromAction {
                step
                    .setState(
                        state.copy(
                            name = CheckoutFragmentStep2.Named.Final(name)
                        )
                    )
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .andThen(
                Completable.defer {
                    // step.state is read lazily here, so it already holds the Final name.
                    step.onNextStep(
                        name,
                        pricing,
                        addressType,
                        step.state                    )
                }
            )
    }
}
