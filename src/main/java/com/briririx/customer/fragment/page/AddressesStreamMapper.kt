/*
 * Maps an optional user to a short address list for display, and an absent user yields an empty
 * list.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import com.briririx.customer.model.legacy.server_responses.UserInfo
import com.briririx.customer.model.response.data.Address
import io.reactivex.functions.Function

object AddressesStreamMapper : Function<Option<UserInfo>, List<Address>> {

    override fun apply(it: Option<UserInfo>): List<Address> {
        val users = it.toList()
        val mutableAddresses = mutableListOf<Address>()
        users.forEach { mutableAddresses.addAll(it.addresses) }
        // Reversal puts the last stored addresses first, so A, B, C, D becomes D, C, B.
        return mutableAddresses.reversed().take(3)
    }
}
