/*
 * Parses a single-product response body with Gson as GenericResponse.Data<Product>, using
 * ProductByIdTypeToken, and returns it as Any.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Reader

internal class ProductByIdDeserializer : ResponseDeserializable<Any> {
	override fun deserialize(reader: Reader): Any? {
		val gson = Gson()
		return gson.fromJson<Any>(reader, ProductByIdTypeToken().type)
	}
}
