/*
 * Reads the store id from a user experience's optional store value, staying empty when that value
 * is empty.
 */
package com.briririx.customer.fragment

import arrow.core.Option
import com.briririx.customer.model.UserExperience
import io.reactivex.functions.Function

internal class UserStoreIdMapper : Function<UserExperience, Option<Long>> {

    override fun apply(it: UserExperience) = it.store.valueOpt.map { it.storeId }

}
