package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RxResponseObjectDeserializer7 <out T : Any> : ResponseDeserializable<T> {
    /**
     * Builds a new Gson for each response; malformed JSON throws JsonSyntaxException.
     */
    override fun deserialize(reader: Reader): T = Gson().fromJson(reader,object : TypeToken<T>() {}.type)
}
