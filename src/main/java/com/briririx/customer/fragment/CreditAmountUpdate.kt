/*
 * Reducer that stores the total of a credit-charge result as the state's credit.
 */
package com.briririx.customer.fragment

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

import com.briririx.customer.fragment.page.ChargeCreditFragment

internal class CreditAmountUpdate(
    private val amount: Option<ChargeCreditFragment.CreditChargeResult>
): (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {
    /**
     * None returns the previous state object itself, so credit keeps its earlier value, while Some
     * copies the state with credit set to the result's total.
     */
    override fun invoke(last: CheckoutFragmentStep3.State) = when (amount) {
        None -> last
        is Some -> last.copy(
            credit = amount.t.total
        )
    }
}
