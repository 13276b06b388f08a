package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Reader

/**
 * Reads T through GsonDeserializerOf1TypeToken with a default Gson per call.
 */
class GsonDeserializerOf1<T : Any> : ResponseDeserializable<T> {
    override fun deserialize(reader: Reader): T {
        val result = Gson().fromJson<T>(reader, GsonDeserializerOf1TypeToken<T>().type)
        return result
    }
}
