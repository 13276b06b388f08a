/*
 * Action that shows a short toast with the insufficient-credit message, using the step's context.
 */
package com.briririx.customer.fragment

import android.widget.Toast

import com.briririx.customer.R

import io.reactivex.functions.Action

internal class ShowInsufficientCredit(
  val state: CheckoutFragmentStep3.State,
  val step: CheckoutFragmentStep3
) : Action {
  override fun run() {
    Toast.makeText(step.context, R.string.insufficiant_credit, Toast.LENGTH_SHORT).show()
  }
}
