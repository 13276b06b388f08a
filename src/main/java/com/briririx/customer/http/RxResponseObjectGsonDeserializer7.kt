package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RxResponseObjectGsonDeserializer7<T : Any> : ResponseDeserializable<T> {
    override fun deserialize(reader: Reader): T {
        // Malformed JSON makes Gson throw here, and nothing inside this deserializer catches it.
        return Gson().fromJson(reader, object : TypeToken<T>() {}.type)
    }
}
