package com.briririx.customer.fragment.page

import arrow.core.Option
import com.briririx.customer.model.legacy.server_responses.UserInfo
import io.reactivex.functions.Function

/**
 * Extracts the id from optional user info. None stays None, so a missing user gives no id.
 */
object UserInfoToId : Function<Option<UserInfo>, Option<Long>> {
    override fun apply(it: Option<UserInfo>) = it.map { it.id }
}
