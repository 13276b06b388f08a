/*
 * Supplies a Fuel deserializer that parses a JSON response body into GenericResponse.NoData using
 * Gson with default settings.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import java.io.Reader

fun submitAppTokenDeserializer(): ResponseDeserializable<GenericResponse.NoData> {
    return object : ResponseDeserializable<GenericResponse.NoData> {
        override fun deserialize(reader: Reader): GenericResponse.NoData {
            // The anonymous TypeToken subclass captures the nested type, and a new Gson instance
            // is made on every call.
            return Gson().fromJson<GenericResponse.NoData>(reader, object : TypeToken<GenericResponse.NoData>() {}.type)
        }
    }
}
