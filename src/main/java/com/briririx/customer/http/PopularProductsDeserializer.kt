/*
 * Parses a popular-products response body with Gson as
 * GenericResponse.DataNullable<ProductSearchHits>, using PopularProductsTypeToken, and returns it
 * as Any.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Reader

internal class PopularProductsDeserializer : ResponseDeserializable<Any> {
	override fun deserialize(reader: Reader): Any? {
		val gson = Gson()
		return gson.fromJson<Any>(reader, PopularProductsTypeToken().type)
	}
}
