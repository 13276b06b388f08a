/*
 * Reports whether a user is present and has at least one saved address, and an absent user or an
 * empty address list both give false.
 */
package com.briririx.customer.fragment.page

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.syntax.collections.firstOption
import com.briririx.customer.model.legacy.server_responses.UserInfo
import io.reactivex.functions.Function

object StartingPositionIsDefined : Function<Option<UserInfo>, Boolean> {

    override fun apply(it: Option<UserInfo>): Boolean {
        return when (it) {
            is None -> it
            is Some -> it.t.addresses.firstOption()
        }.isDefined()
    }
}
