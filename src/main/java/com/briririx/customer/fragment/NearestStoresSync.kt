package com.briririx.customer.fragment

import arrow.core.toOption
import com.briririx.customer.model.Sync
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.NearestStores
import com.briririx.customer.viewmodel.UserExperienceVM
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class NearestStoresSync(private val experienceViewModel: UserExperienceVM) : Function<GenericResponse.DataNullable<NearestStores>, CompletableSource> {
    override fun apply(r: GenericResponse.DataNullable<NearestStores>): CompletableSource {
        // stores is null when the response carries no data.
        val stores = r.toOption().orNull()?.data

        // The store list is marked Synced even when no stores came back, so an empty list still
        // counts as synced.
        return experienceViewModel.experience(
                experienceViewModel.latest().copy(
                        stores = Sync.Synced((stores?.closestStoreDistances?.toList() ?: emptyList()))
                )
        )
    }
}
