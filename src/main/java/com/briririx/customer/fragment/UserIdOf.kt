/*
 * Maps an optional user info to the user's id; a None input is returned as is, so no user means no
 * id.
 */
package com.briririx.customer.fragment

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.briririx.customer.model.legacy.server_responses.UserInfo
import io.reactivex.functions.Function

object UserIdOf : Function<Option<UserInfo>, Option<Long>> {
    override fun apply(it: Option<UserInfo>): Option<Long> = when (it) {
        is None -> it
        is Some -> Some(it.t.id)
    }
}
