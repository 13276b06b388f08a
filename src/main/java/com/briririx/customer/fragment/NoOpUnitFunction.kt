/*
 * Zero-argument callback that does nothing, for places that require a handler.
 */
package com.briririx.customer.fragment

internal object NoOpUnitFunction : () -> Unit {
    override fun invoke() {/*do nothing*/}
}
