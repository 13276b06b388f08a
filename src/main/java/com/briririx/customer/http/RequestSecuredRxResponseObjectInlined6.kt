/*
 * Returns a Fuel deserializer that reads JSON from the response into T via Gson.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

inline fun <reified T : Any> requestSecuredRxResponseObject6(): ResponseDeserializable<T> {
    return object : ResponseDeserializable<T> {
        override fun deserialize(reader: Reader): T {
            val gson = Gson()
             // The anonymous TypeToken captures T as inlined at each call site.
             return gson.fromJson<T>(reader, object : TypeToken<T>() {}.type)
        }
    }
}
