/*
 * Takes a pair of a name and a checkout state, and returns a copy of the state whose name is
 * Editable holding Some of that string.
 */
package com.briririx.customer.fragment

import arrow.core.Some
import io.reactivex.functions.Function

object NamedStateMapper : Function<Pair<String, CheckoutFragmentStep2.State>, CheckoutFragmentStep2.State> {
    override fun apply(pair: Pair<String, CheckoutFragmentStep2.State>) =
        pair.second.copy(name = CheckoutFragmentStep2.Named.Editable(Some(pair.first)))
}
