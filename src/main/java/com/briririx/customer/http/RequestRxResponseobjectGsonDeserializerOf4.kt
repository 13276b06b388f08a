/*
 * Converts a Fuel response body to Any with Gson, so the result holds plain maps and lists.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RequestRxResponseobjectGsonDeserializerOf4: ResponseDeserializable<Any> {
    override fun deserialize(reader: Reader) :Any{

        // Gson is built per call rather than kept in a field.
        val gson = Gson()
       return gson.fromJson(reader, object: TypeToken<Any>(){}.type )

    }
}
