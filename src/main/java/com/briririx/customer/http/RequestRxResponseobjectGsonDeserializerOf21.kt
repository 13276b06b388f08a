/*
 * Gson reads the Fuel response body into a generic structure rather than a typed model, returned
 * as Any.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RequestRxResponseobjectGsonDeserializerOf21: ResponseDeserializable<Any> {
    override fun deserialize(reader: Reader) :Any{

        val gson = Gson()
       // JSON numbers come back as Double, objects as maps.
       return gson.fromJson(reader, object: TypeToken<Any>(){}.type )

    }
}
