/*
 * Reducer that copies the previous state with its note replaced by the given text.
 */
package com.briririx.customer.fragment

internal class TextStateUpdate(
    private val text: String
): (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {
    override fun invoke(last: CheckoutFragmentStep3.State) =
        last.copy(note = text)
}
