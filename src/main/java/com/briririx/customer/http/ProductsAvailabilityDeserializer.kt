/*
 * Parses a product-availability response body with Gson as
 * GenericResponse.Data<ProductSearchHits>, using ProductsAvailabilityTypeToken, and returns it as
 * Any.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Reader

internal class ProductsAvailabilityDeserializer : ResponseDeserializable<Any> {
	override fun deserialize(reader: Reader): Any? {
		val gson = Gson()
		return gson.fromJson<Any>(reader, ProductsAvailabilityTypeToken().type)
	}
}
