/*
 * Pairs user info with a shopping pass, in that order, so that two sources combine into one value.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.ShoppingPass
import com.briririx.customer.model.legacy.server_responses.UserInfo

internal object InitialProgressPair : (UserInfo, ShoppingPass) -> Pair<UserInfo, ShoppingPass> {

    override fun invoke(info: UserInfo, pass: ShoppingPass): Pair<UserInfo, ShoppingPass> = Pair(info, pass)
}
