/*
 * Maps each optional credit-charge result to a CreditAmountUpdate reducer for the checkout state,
 * passing the Option through unchanged so that an empty result still yields a reducer.
 */
package com.briririx.customer.fragment

import arrow.core.Option

import com.briririx.customer.fragment.page.ChargeCreditFragment

import io.reactivex.functions.Function

object CreditAmountMapper:
    Function<Option<ChargeCreditFragment.CreditChargeResult>, (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State> {

    override fun apply(amount: Option<ChargeCreditFragment.CreditChargeResult>):
        (CheckoutFragmentStep3.State) -> CheckoutFragmentStep3.State {

        return CreditAmountUpdate(amount)
    }
}
