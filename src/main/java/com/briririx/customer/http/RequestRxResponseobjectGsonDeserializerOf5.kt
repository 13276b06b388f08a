/*
 * Reads the Fuel response body as JSON into Any, with a fresh Gson for every response.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RequestRxResponseobjectGsonDeserializerOf5: ResponseDeserializable<Any> {
    override fun deserialize(reader: Reader) :Any{

        val gson = Gson()
       // Objects become maps, arrays become lists and numbers become Double.
       return gson.fromJson(reader, object: TypeToken<Any>(){}.type )

    }
}
