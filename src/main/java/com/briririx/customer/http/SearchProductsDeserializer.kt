/*
 * Fuel deserializer that parses a product search response body with Gson into a
 * GenericResponse.DataNullable holding ProductFilterHits.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.ProductFilterHits
import java.io.Reader

class SearchProductsDeserializer: ResponseDeserializable<GenericResponse.DataNullable<ProductFilterHits>> {
    override fun deserialize(reader: Reader): GenericResponse.DataNullable<ProductFilterHits> {
        // The anonymous TypeToken subclass keeps the ProductFilterHits type argument at runtime,
        // which a plain class literal would lose to erasure.
        return Gson().fromJson<GenericResponse.DataNullable<ProductFilterHits>>(reader,
            object : TypeToken<GenericResponse.DataNullable<ProductFilterHits>>() {}.type)
    }
}
