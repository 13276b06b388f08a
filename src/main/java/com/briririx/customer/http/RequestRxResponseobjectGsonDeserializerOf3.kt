/*
 * Fuel hands the response body here, and Gson turns it into an untyped value returned as Any.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RequestRxResponseobjectGsonDeserializerOf3: ResponseDeserializable<Any> {
    override fun deserialize(reader: Reader) :Any{

        val gson = Gson()
       // Callers get maps, lists, strings, Double or Boolean, never typed models.
       return gson.fromJson(reader, object: TypeToken<Any>(){}.type )

    }
}
