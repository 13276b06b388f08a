/*
 * Reads the Fuel response body through Gson into Any, building a new parser for each response.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RequestRxResponseobjectGsonDeserializerOf18: ResponseDeserializable<Any> {
    override fun deserialize(reader: Reader) :Any{

        val gson = Gson()
       // Numbers arrive as Double and JSON objects as maps, not typed models.
       return gson.fromJson(reader, object: TypeToken<Any>(){}.type )

    }
}
