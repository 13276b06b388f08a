/*
 * Creates a Fuel deserializer that parses the response body as JSON into T using Gson.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

inline fun <reified T : Any> requestSecuredRxResponseObject4(): ResponseDeserializable<T> {
    return object : ResponseDeserializable<T> {
        override fun deserialize(reader: Reader): T {
            // A new default Gson is built on every deserialize call.
            val gson = Gson()
             return gson.fromJson<T>(reader, object : TypeToken<T>() {}.type)
        }
    }
}
