package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

/**
 * Each call builds a default Gson, so no custom adapters or naming policies apply.
 */
class RxResponseDeserializer12<T : Any> : ResponseDeserializable<T> {
    override fun deserialize(reader: Reader): T {
        return Gson().fromJson(reader, object: TypeToken<T>() {}.type)
    }
}
