/*
 * Deserializes a JSON body into whatever Type the caller passes in. Gson does the parsing on each
 * call.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Reader
import java.lang.reflect.Type

class RxResponseDeserializer<T : Any>(private val type: Type) : ResponseDeserializable<T> {
    override fun deserialize(reader: Reader): T {
        // The cast to T is unchecked. If type does not match T, the error shows up where the
        // result is used.
        return Gson().fromJson(reader, type)
    }
}
