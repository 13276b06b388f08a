/*
 * Flattens a response whose data may be null into a single list of the closest stores.
 */
package com.briririx.customer.fragment.page

import arrow.core.toOption
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.NearestStore
import com.briririx.customer.model.response.data.NearestStores
import io.reactivex.functions.Function

internal object NearestStoresFlattener :
        Function<GenericResponse.DataNullable<NearestStores>, List<NearestStore>> {
    override fun apply(t: GenericResponse.DataNullable<NearestStores>): List<NearestStore> =
            t.data.toOption().toList().flatMap { it.closestStoreDistances }
}
