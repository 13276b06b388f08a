/*
 * Builds a Fuel deserializer that decodes the JSON response body into the reified type T with
 * Gson.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

inline fun <reified T : Any> requestSecuredRxResponseObject7(): ResponseDeserializable<T> {
    return object : ResponseDeserializable<T> {
        override fun deserialize(reader: Reader): T {
            val gson = Gson()
             // The TypeToken keeps T's generic arguments because T is reified.
             return gson.fromJson<T>(reader, object : TypeToken<T>() {}.type)
        }
    }
}
