/*
 * Parses a JSON response body into a GenericResponse.NoData for Fuel. Fuel passes the body to
 * deserialize as a Reader.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import java.io.Reader

class LastAddressDeserializer : ResponseDeserializable<GenericResponse.NoData> {
    override fun deserialize(reader: Reader): GenericResponse.NoData {
        // A new Gson is built on each call. A malformed body makes Gson throw instead of returning
        // a value.
        return Gson().fromJson(reader, object: TypeToken<GenericResponse.NoData>() {}.type)
    }
}
