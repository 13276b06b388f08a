/*
 * Pairs a Sync<Long> with a Basket by delegating the function type to the Pair constructor
 * reference.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.Basket
import com.briririx.customer.model.Sync
import kotlin.Pair

private object CheckoutFragmentStep1BasketSyncsFlowableSetupCombine :
        (Sync<Long>, Basket) -> Pair<Sync<Long>, Basket> by ::Pair
