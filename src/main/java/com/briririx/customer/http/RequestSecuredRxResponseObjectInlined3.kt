/*
 * Gives a Fuel deserializer that turns a JSON response body into the reified type T through Gson.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

inline fun <reified T : Any> requestSecuredRxResponseObject3(): ResponseDeserializable<T> {
    return object : ResponseDeserializable<T> {
        override fun deserialize(reader: Reader): T {
            val gson = Gson()
             // The TypeToken subclass records T, including any generic arguments.
             return gson.fromJson<T>(reader, object : TypeToken<T>() {}.type)
        }
    }
}
