/*
 * Produces a Fuel deserializer mapping a JSON body onto the reified type T with Gson.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

inline fun <reified T : Any> requestSecuredRxResponseObject5(): ResponseDeserializable<T> {
    return object : ResponseDeserializable<T> {
        override fun deserialize(reader: Reader): T {
            val gson = Gson()
             // With T reified, the TypeToken holds its complete generic type, not an erased one.
             return gson.fromJson<T>(reader, object : TypeToken<T>() {}.type)
        }
    }
}
