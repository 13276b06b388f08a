/*
 * Returns a Fuel deserializer that parses the JSON body into T with a default Gson.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

inline fun <reified T : Any> requestSecuredRxResponseObject23(): ResponseDeserializable<T> {
    return object : ResponseDeserializable<T> {
        override fun deserialize(reader: Reader): T {
            val gson = Gson()
             // Inlining makes T concrete, so the anonymous TypeToken captures its type arguments
             // too.
             return gson.fromJson<T>(reader, object : TypeToken<T>() {}.type)
        }
    }
}
