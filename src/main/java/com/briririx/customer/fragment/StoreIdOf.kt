/*
 * Maps a user experience to the id of its optional store; when there is no store, the same None is
 * returned unchanged.
 */
package com.briririx.customer.fragment

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.briririx.customer.model.UserExperience
import io.reactivex.functions.Function

object StoreIdOf : Function<UserExperience, Option<Long>> {
    override fun apply(it: UserExperience): Option<Long> = when (val st = it.store.valueOpt) {
        is None -> st
        is Some -> Some(st.t.storeId)
    }
}
