package com.briririx.customer.fragment

import com.briririx.customer.model.ShoppingPass
import com.briririx.customer.model.legacy.server_responses.UserInfo

/**
 * Pairs the two arguments in order: first is UserInfo, second is ShoppingPass.
 */
internal object InitialProgressPair : (UserInfo, ShoppingPass) -> Pair<UserInfo, ShoppingPass> {

    override fun invoke(p1: UserInfo, p2: ShoppingPass): Pair<UserInfo, ShoppingPass> = Pair(p1, p2)
}
