/*
 * Turns a UserExperience's addressable into a Maybe through the toMaybe helper, so downstream
 * steps run only when that Maybe emits a value.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.Addressable
import com.briririx.customer.model.UserExperience
import com.briririx.customer.util.syntax.toMaybe
import io.reactivex.Maybe
import io.reactivex.functions.Function

private object CheckoutFragmentStep1BasketSyncsFlowableSetupInitialCheckMaybe : Function<UserExperience, Maybe<Addressable>> {
    override fun apply(it: UserExperience) = it.addressable.toMaybe()


}
