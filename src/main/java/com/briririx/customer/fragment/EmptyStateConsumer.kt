/*
 * Consumer of checkout step states that ignores each state it receives.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

object EmptyStateConsumer : Consumer<CheckoutFragmentStep2.State> {
    override fun accept(state: CheckoutFragmentStep2.State) {}
}
