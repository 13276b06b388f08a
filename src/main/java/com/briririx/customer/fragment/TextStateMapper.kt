/*
 * Maps each emitted note text to a TextStateUpdate reducer that writes it into the checkout state.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Function

object TextStateMapper:
    Function<String, (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State> {

    override fun apply(text: String): (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {
        return TextStateUpdate(text = text)
    }
}
