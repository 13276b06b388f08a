/*
 * Maps a user experience to its store's id, giving None when the experience has no store.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import com.briririx.customer.model.UserExperience
import io.reactivex.functions.Function

private object StoreIdFromExperience : Function<UserExperience, Option<Long>> {
    override fun apply(it: UserExperience): Option<Long> = it.store.toOption().map { it.storeId }
}
