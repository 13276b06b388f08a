/*
 * Returns a Fuel deserializer that parses the JSON response into T using Gson.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

inline fun <reified T : Any> requestSecuredRxResponseObject9(): ResponseDeserializable<T> {
    return object : ResponseDeserializable<T> {
        override fun deserialize(reader: Reader): T {
            val gson = Gson()
             // Because the function is inline with reified T, the TypeToken records T's full type.
             return gson.fromJson<T>(reader, object : TypeToken<T>() {}.type)
        }
    }
}
