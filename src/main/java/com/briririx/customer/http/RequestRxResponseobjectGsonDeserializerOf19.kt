/*
 * Turns a Fuel response body into whatever plain structure Gson builds when the target is Any.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RequestRxResponseobjectGsonDeserializerOf19: ResponseDeserializable<Any> {
    override fun deserialize(reader: Reader) :Any{

        val gson = Gson()
       // Objects map to maps, arrays to lists and numbers to Double.
       return gson.fromJson(reader, object: TypeToken<Any>(){}.type )

    }
}
