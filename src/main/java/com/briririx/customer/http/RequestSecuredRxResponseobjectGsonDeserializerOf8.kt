package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

class RequestSecuredRxResponseobjectGsonDeserializerOf8<T : Any> : ResponseDeserializable<T> {
	override fun deserialize(reader: Reader) : T {
		// A new Gson instance is built on every call, so nothing is shared.
		return Gson().fromJson(reader, (object : TypeToken<T>() {}).type)
	}
}
