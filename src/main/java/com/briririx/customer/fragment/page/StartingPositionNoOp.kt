/*
 * A shared no-argument callback whose call does nothing.
 */
package com.briririx.customer.fragment.page

internal object StartingPositionNoOp : () -> Unit {

    override fun invoke() = Unit

}
