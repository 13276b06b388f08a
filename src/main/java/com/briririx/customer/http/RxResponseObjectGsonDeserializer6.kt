/*
 * Deserializes a Fuel response body with a new Gson into the Type the caller gives; nothing checks
 * that this Type matches T.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Reader
import java.lang.reflect.Type

class RxResponseObjectGsonDeserializer6<T : Any>(private val type: Type) : ResponseDeserializable<T> {
    override fun deserialize(reader: Reader): T {
        return Gson().fromJson(reader, type)
    }
}
