/*
 * Reads a Fuel response body into a GenericResponse.Data carrying a CreditChargeRedirect, with
 * Gson building both the wrapper and its nested payload.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.CreditChargeRedirect
import java.io.Reader

class ChargeCreditDeserializer : ResponseDeserializable<GenericResponse.Data<CreditChargeRedirect>> {
	override fun deserialize(reader: Reader) : GenericResponse.Data<CreditChargeRedirect> {
		// The TypeToken subclass records the full generic type, which a plain class literal would
		// lose to erasure.
		return Gson().fromJson(reader, (object : TypeToken<GenericResponse.Data<CreditChargeRedirect>>() {}).type)
	}
}
