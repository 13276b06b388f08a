/*
 * Reads a Fuel response body into a GenericResponse.DataNullable wrapping ProductFilterHits,
 * parsing the JSON with a new Gson for each call.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.ProductFilterHits
import java.io.Reader

class FilteredProductsRxResponseDeserializer :
    ResponseDeserializable<GenericResponse.DataNullable<ProductFilterHits>> {
    override fun deserialize(reader: Reader): GenericResponse.DataNullable<ProductFilterHits> {
        // The captured generic type tells Gson to build the payload as ProductFilterHits;
        // malformed JSON makes Gson throw.
        return Gson().fromJson(
            reader,
            object : TypeToken<GenericResponse.DataNullable<ProductFilterHits>>() {}.type
        )
    }
}
