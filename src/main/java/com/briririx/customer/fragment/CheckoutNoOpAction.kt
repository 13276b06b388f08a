/*
 * Rx Action that does nothing when run and returns Unit.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Action

object CheckoutNoOpAction: Action {
    override fun run() = Unit
}
