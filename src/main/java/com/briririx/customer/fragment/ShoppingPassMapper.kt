/*
 * Maps a UserExperience to its shoppingPass, converted to a Maybe through the project's toMaybe
 * extension.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.ShoppingPass
import com.briririx.customer.model.UserExperience
import com.briririx.customer.util.syntax.toMaybe

import io.reactivex.Maybe
import io.reactivex.functions.Function

internal object ShoppingPassMapper : Function<UserExperience, Maybe<ShoppingPass>> {
    override fun apply(it: UserExperience) = it.shoppingPass().toMaybe()
}
