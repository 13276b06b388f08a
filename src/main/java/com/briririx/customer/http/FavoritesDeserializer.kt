/*
 * Parses a Fuel response body into a GenericResponse.DataNullable whose payload is a
 * FavoritesWrapper, using an anonymous TypeToken to resolve the nested generic type.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.legacy.server_responses.FavoritesWrapper
import com.briririx.customer.model.response.GenericResponse
import java.io.Reader

class FavoritesDeserializer : ResponseDeserializable<GenericResponse.DataNullable<FavoritesWrapper>> {
	override fun deserialize(reader: Reader) : GenericResponse.DataNullable<FavoritesWrapper> {
		// The token must describe the declared return type exactly, because Gson's generic
		// fromJson only casts its result, unchecked, to that type.
		return Gson().fromJson(reader, (object : TypeToken<GenericResponse.DataNullable<FavoritesWrapper>>() {}).type)
	}
}
