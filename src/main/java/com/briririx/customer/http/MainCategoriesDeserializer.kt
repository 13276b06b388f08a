/*
 * Reads a response body with Gson as GenericResponse.DataNullable<MainCategories>, using
 * MainCategoriesTypeToken, and returns the result as Any.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Reader

internal class MainCategoriesDeserializer : ResponseDeserializable<Any> {
	override fun deserialize(reader: Reader): Any? {
		val gson = Gson()
		return gson.fromJson<Any>(reader, MainCategoriesTypeToken()
				.type)
	}
}
