package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RxResponseObjectGsonDeserializer9<T : Any> : ResponseDeserializable<T> {
    override fun deserialize(reader: Reader): T {
        // Each call creates its own Gson, with no custom adapters or naming policy registered.
        return Gson().fromJson(reader, object : TypeToken<T>() {}.type)
    }
}
