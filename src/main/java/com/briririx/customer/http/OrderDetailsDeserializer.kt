/*
 * Reads a JSON response body into a GenericResponse.Data wrapping OrderDetailsWrapped. Fuel calls
 * deserialize with a Reader over the body.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.OrderDetailsWrapped
import java.io.Reader

class OrderDetailsDeserializer : ResponseDeserializable<GenericResponse.Data<OrderDetailsWrapped>> {
    override fun deserialize(reader: Reader): GenericResponse.Data<OrderDetailsWrapped> {
        // The TypeToken carries OrderDetailsWrapped past type erasure, so Gson builds that class
        // for the nested payload.
        return Gson().fromJson(reader, object : TypeToken<GenericResponse.Data<OrderDetailsWrapped>>() {}.type)
    }
}
