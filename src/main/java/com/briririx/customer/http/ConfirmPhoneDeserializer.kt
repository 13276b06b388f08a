/*
 * Parses a Fuel response body into a GenericResponse.NoData through Gson, the same result type as
 * ChangeStateFavoriteDeserializer and DeleteAddressDeserializer.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import java.io.Reader

class ConfirmPhoneDeserializer : ResponseDeserializable<GenericResponse.NoData> {
	override fun deserialize(reader: Reader) : GenericResponse.NoData {
		// A new Gson instance is created for every response parsed.
		return Gson().fromJson(reader, (object : TypeToken<GenericResponse.NoData>() {}).type)
	}
}
