/*
 * Maps each checkout State to a Completable that runs StateUpdateAction, and that action reads
 * step, bounds and currentCredit from this function.
 */
package com.briririx.customer.fragment

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class StateUpdateFunction(val step: CheckoutFragmentStep3, val bounds: CheckoutFragmentStep3.TimingBounds, val currentCredit: Int) : Function<CheckoutFragmentStep3.State, CompletableSource> {
    /**
     * subscribeOn makes the state write happen on the Android main thread.
     */
    override fun apply(init: CheckoutFragmentStep3.State): Completable =
        Completable.fromAction(StateUpdateAction(this, init))
            .subscribeOn(AndroidSchedulers.mainThread())
}
