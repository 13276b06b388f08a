/*
 * Parses a Fuel response body as JSON into T with a fresh Gson, using the stored reflective type.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Reader
import java.lang.reflect.Type

class RequestSecuredRxResponseobjectGsonDeserializerOf1<T : Any>(private val type: Type) : ResponseDeserializable<T> {
    override fun deserialize(reader: Reader) = Gson().fromJson<T>(reader, type)
}
