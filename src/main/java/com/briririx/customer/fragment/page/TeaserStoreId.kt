/*
 * Reads the store id from a user experience's optional store; no store gives None.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import com.briririx.customer.model.UserExperience
import io.reactivex.functions.Function

internal object TeaserStoreId : Function<UserExperience, Option<Long>> {
    override fun apply(it: UserExperience): Option<Long> = it.store.valueOpt.map { it.storeId }
}
