package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RxResponseObjectGsonDeserializer6<T : Any> : ResponseDeserializable<T> {
    override fun deserialize(reader: Reader): T {
        // A fresh default Gson is built on every call, and parse errors propagate to the caller
        // uncaught.
        return Gson().fromJson(reader, object : TypeToken<T>() {}.type)
    }
}
