/*
 * Wraps each credit-charge result in an arrow Option, turning a stream of plain results into one
 * of Option values.
 */
package com.briririx.customer.fragment

import arrow.core.Option

import com.briririx.customer.fragment.page.ChargeCreditFragment

import io.reactivex.functions.Function

internal object WrapCreditResult : Function<ChargeCreditFragment.CreditChargeResult, Option<ChargeCreditFragment.CreditChargeResult>> {
  override fun apply(it: ChargeCreditFragment.CreditChargeResult): Option<ChargeCreditFragment.CreditChargeResult> = Option(it)
}
