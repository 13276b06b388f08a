/*
 * Deserializes a Fuel response body with Gson into Any, leaving callers to cast the result.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RequestRxResponseobjectGsonDeserializerOf20: ResponseDeserializable<Any> {
    override fun deserialize(reader: Reader) :Any{

        val gson = Gson()
       // With Any as target, objects become maps and arrays become lists.
       return gson.fromJson(reader, object: TypeToken<Any>(){}.type )

    }
}
