package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RxResponseObjectGsonDeserializer8<T : Any> : ResponseDeserializable<T> {
    override fun deserialize(reader: Reader): T {
        // Default Gson settings apply, so JSON keys map only by field name or @SerializedName.
        return Gson().fromJson(reader, object : TypeToken<T>() {}.type)
    }
}
