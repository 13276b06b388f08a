/*
 * Supplies a Fuel deserializer turning a JSON body into T through a default Gson.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

inline fun <reified T : Any> requestSecuredRxResponseObject8(): ResponseDeserializable<T> {
    return object : ResponseDeserializable<T> {
        override fun deserialize(reader: Reader): T {
            // A separate Gson is created on each call to deserialize.
            val gson = Gson()
             return gson.fromJson<T>(reader, object : TypeToken<T>() {}.type)
        }
    }
}
