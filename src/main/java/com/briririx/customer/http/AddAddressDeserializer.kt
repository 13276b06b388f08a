/*
 * Turns the JSON body of a Fuel response into a GenericResponse.Data holding an AddedAddress,
 * using a new Gson instance on each call.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.legacy.server_responses.AddedAddress
import com.briririx.customer.model.response.GenericResponse
import java.io.Reader

class AddAddressDeserializer : ResponseDeserializable<GenericResponse.Data<AddedAddress>> {
	override fun deserialize(reader: Reader) : GenericResponse.Data<AddedAddress> {
		// The anonymous TypeToken keeps the AddedAddress argument, so Gson builds that class for
		// the payload instead of a generic map.
		return Gson().fromJson(reader, (object : TypeToken<GenericResponse.Data<AddedAddress>>() {}).type)
	}
}
