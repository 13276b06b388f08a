/*
 * Deserializes a Fuel response body into a GenericResponse.Data holding an Invitation.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Invitation
import java.io.Reader

class InvitationInfoDeserializer : ResponseDeserializable<GenericResponse.Data<Invitation>> {
	override fun deserialize(reader: Reader) : GenericResponse.Data<Invitation> {
		// Gson builds the Invitation from the captured type argument, which would be erased if
		// only the wrapper class were given.
		return Gson().fromJson(reader, (object : TypeToken<GenericResponse.Data<Invitation>>() {}).type)
	}
}
