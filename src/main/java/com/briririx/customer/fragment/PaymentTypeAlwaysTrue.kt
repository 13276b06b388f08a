/*
 * Zero-argument function that returns true every time it is called.
 */
package com.briririx.customer.fragment

object PaymentTypeAlwaysTrue: () -> Boolean {
    override fun invoke() = true
}
