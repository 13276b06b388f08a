/*
 * Maps a UserExperience to its store's id while keeping the Sync wrapper: map applies
 * NearestStore::storeId to the held store and yields a Sync<Long>.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.Sync
import com.briririx.customer.model.UserExperience
import com.briririx.customer.model.response.data.NearestStore
import io.reactivex.functions.Function

private object CheckoutFragmentStep1BasketSyncsFlowableSetupFlowable : Function<UserExperience, Sync<Long>> {
    override fun apply(it: UserExperience) = it.store.map(NearestStore::storeId)

}
