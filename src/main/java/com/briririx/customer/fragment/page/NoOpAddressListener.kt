/*
 * An address listener that takes an address and an Int and does nothing on any call.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.response.data.Address

internal object NoOpAddressListener : (Address, Int) -> Unit {
    override fun invoke(p1: Address, p2: Int) {}
}
