/*
 * Deserializes a Fuel response body with Gson into whatever Type the constructor receives,
 * returning it as T.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Reader
import java.lang.reflect.Type

class RequestSecuredRxResponseobjectGsonDeserializerOf8<T : Any>(private val type: Type) : ResponseDeserializable<T> {
	override fun deserialize(reader: Reader) : T {
		// If type does not describe T, the unchecked cast surfaces later, where a caller uses the
		// value as a concrete type.
		return Gson().fromJson(reader, type)
	}
}
