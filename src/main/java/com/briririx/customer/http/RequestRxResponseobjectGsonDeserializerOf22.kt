/*
 * Parses the Fuel response body as JSON into Any, creating a new Gson for each call.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RequestRxResponseobjectGsonDeserializerOf22: ResponseDeserializable<Any> {
    override fun deserialize(reader: Reader) :Any{

        val gson = Gson()
       // Objects turn into maps, arrays into lists and numbers into Double.
       return gson.fromJson(reader, object: TypeToken<Any>(){}.type )

    }
}
