/*
 * Fuel hands the response body reader here, and Gson parses it into a loosely typed value returned
 * as Any.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RequestRxResponseobjectGsonDeserializerOf16: ResponseDeserializable<Any> {
    override fun deserialize(reader: Reader) :Any{

        val gson = Gson()
       // Objects become maps, arrays become lists and numbers become Double.
       return gson.fromJson(reader, object: TypeToken<Any>(){}.type )

    }
}
