package com.briririx.customer.fragment.page

import arrow.core.Option
import com.briririx.customer.model.UserExperience
import io.reactivex.functions.Function

/**
 * Maps a user experience to its store id, giving None when no store is set.
 */
object UserExperienceStoreId : Function<UserExperience, Option<Long>> {
    override fun apply(it: UserExperience) = it.store.toOption().map { it.storeId }
}
