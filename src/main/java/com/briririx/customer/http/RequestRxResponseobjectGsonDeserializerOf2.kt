/*
 * Fuel passes the response reader here, and Gson turns its JSON into an untyped value returned as
 * Any.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RequestRxResponseobjectGsonDeserializerOf2: ResponseDeserializable<Any> {
    override fun deserialize(reader: Reader) :Any{

        // A new Gson on every call, so no parser state is shared.
        val gson = Gson()
       return gson.fromJson(reader, object: TypeToken<Any>(){}.type )

    }
}
