/*
 * Function object that pairs a store id option with a user id option, keeping their order.
 */
package com.briririx.customer.fragment

import arrow.core.Option

object PairOfOptions : (Option<Long>, Option<Long>) -> Pair<Option<Long>, Option<Long>> {
    override fun invoke(storeId: Option<Long>, userId: Option<Long>): Pair<Option<Long>, Option<Long>> =
        Pair(storeId, userId)
}
