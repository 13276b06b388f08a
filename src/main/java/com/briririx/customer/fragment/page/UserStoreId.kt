/*
 * Gets the user's store id: None when the store value is absent, otherwise that store's storeId.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import com.briririx.customer.model.UserExperience
import io.reactivex.functions.Function

internal object UserStoreId : Function<UserExperience, Option<Long>> {
    override fun apply(it: UserExperience): Option<Long> = it.store.valueOpt.map { it.storeId }
}
