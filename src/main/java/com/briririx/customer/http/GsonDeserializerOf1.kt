package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Reader
import java.lang.reflect.Type

/**
 * Reads T as the given type with a default Gson per call.
 */
class GsonDeserializerOf1<T : Any>(private val type: Type) : ResponseDeserializable<T> {
    override fun deserialize(reader: Reader): T {
        return Gson().fromJson<T>(reader, type)
    }
}
