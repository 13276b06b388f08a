/*
 * Builds a Fuel deserializer that reads a JSON response body into the reified type T using Gson.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

inline fun <reified T : Any> requestSecuredRxResponseObject(): ResponseDeserializable<T> {
    return object : ResponseDeserializable<T> {
        override fun deserialize(reader: Reader): T {
            val gson = Gson()
             // Since T is reified, the TypeToken keeps T's full generic type.
             return gson.fromJson<T>(reader, object : TypeToken<T>() {}.type)
        }
    }
}
