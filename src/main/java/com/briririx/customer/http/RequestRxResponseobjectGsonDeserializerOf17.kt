/*
 * Parses a Fuel response body with a fresh Gson and returns it untyped, since Any is the target.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RequestRxResponseobjectGsonDeserializerOf17: ResponseDeserializable<Any> {
    override fun deserialize(reader: Reader) :Any{

        val gson = Gson()
       // JSON objects come back as maps and JSON arrays as lists.
       return gson.fromJson(reader, object: TypeToken<Any>(){}.type )

    }
}
