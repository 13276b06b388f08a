/*
 * Parses a promotion response body with Gson, using PromotionTypeToken, into
 * GenericResponse.DataNullable<PromotionsWrapper>, and returns it as Any.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Reader

internal class PromotionDeserializer : ResponseDeserializable<Any> {
	override fun deserialize(reader: Reader): Any? {
		val gson = Gson()
		return gson.fromJson<Any>(reader, PromotionTypeToken().type)
	}
}
