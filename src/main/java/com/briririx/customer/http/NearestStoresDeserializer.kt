/*
 * Reads a response body with Gson as GenericResponse.DataNullable<NearestStores>, using
 * NearestStoresTypeToken, and returns the result as Any.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Reader

internal class NearestStoresDeserializer : ResponseDeserializable<Any> {
	override fun deserialize(reader: Reader): Any? {
		val gson = Gson()
		return gson.fromJson<Any>(reader, NearestStoresTypeToken()
				.type)
	}
}
