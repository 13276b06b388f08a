/*
 * Parses a Fuel response body into a GenericResponse.Data whose payload is an
 * IsFavoredProductWrapper, with Gson reading the complete generic type from a TypeToken.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.IsFavoredProductWrapper
import java.io.Reader

class IsFavoredProductDeserializer : ResponseDeserializable<GenericResponse.Data<IsFavoredProductWrapper>> {
	override fun deserialize(reader: Reader) : GenericResponse.Data<IsFavoredProductWrapper> {
		// Each call makes a new Gson instance with default settings and reads the whole body from
		// the supplied Reader.
		return Gson().fromJson(reader, (object : TypeToken<GenericResponse.Data<IsFavoredProductWrapper>>() {}).type)
	}
}
