/*
 * Fuel response deserializer that parses the body with a fresh Gson into whatever runtime Type it
 * was constructed with.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Reader
import java.lang.reflect.Type

class RxResponseObjectDeserializer9 <out T : Any>(private val type: Type) : ResponseDeserializable<T> {
    override fun deserialize(reader: Reader): T = Gson().fromJson(reader,type)
}
