/*
 * Maps an optional user to its id, so None stays None and Some(user) gives Some(id).
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import com.briririx.customer.model.legacy.server_responses.UserInfo
import io.reactivex.functions.Function

internal object TeaserUserId : Function<Option<UserInfo>, Option<Long>> {
    override fun apply(it: Option<UserInfo>): Option<Long> = it.map { it.id }
}
