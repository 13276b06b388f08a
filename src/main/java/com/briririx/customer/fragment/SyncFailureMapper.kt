/*
 * Maps any Throwable to BasketSyncState.Failed carrying the basket given at construction; the
 * error itself is dropped.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.Basket
import com.briririx.customer.model.BasketSyncState
import io.reactivex.functions.Function

class SyncFailureMapper(private val basket: Basket) : Function<Throwable, BasketSyncState> {

    override fun apply(
            it: Throwable
    ): BasketSyncState = BasketSyncState.Failed(
            basket)
}
