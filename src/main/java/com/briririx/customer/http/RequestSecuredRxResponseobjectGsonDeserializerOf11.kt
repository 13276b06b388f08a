package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RequestSecuredRxResponseobjectGsonDeserializerOf11<T : Any> : ResponseDeserializable<T> {
    /**
     * Builds a new Gson per call. An empty body yields null and malformed JSON throws.
     */
    override fun deserialize(reader: Reader) = Gson().fromJson<T>(reader, object: TypeToken<T>(){}.type)
}
