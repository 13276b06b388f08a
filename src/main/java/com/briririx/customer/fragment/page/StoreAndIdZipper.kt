package com.briririx.customer.fragment.page

import arrow.core.Option
import arrow.core.Some
import com.briririx.customer.model.UserExperience
import io.reactivex.functions.BiFunction

// Pairs the id of the nearest store, if one is known, with the requested product id.
internal val StoreAndIdZipper = BiFunction<UserExperience, Long, Pair<Option<Long>, Long>> { e, pId ->
    e.store.valueOpt.flatMap {
        // No known store gives None; the product id is passed on regardless.
        Some(it.storeId)
    } to pId
}
