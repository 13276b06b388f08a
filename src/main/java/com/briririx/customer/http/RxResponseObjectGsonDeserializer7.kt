/*
 * Parses a Fuel response body into the caller's Type with a new Gson; the cast to T is unchecked.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Reader
import java.lang.reflect.Type

class RxResponseObjectGsonDeserializer7<T : Any>(private val type: Type) : ResponseDeserializable<T> {
    override fun deserialize(reader: Reader): T {
        return Gson().fromJson(reader, type)
    }
}
