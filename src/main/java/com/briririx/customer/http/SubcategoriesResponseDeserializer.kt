/*
 * Parses a response body with Gson into GenericResponse.DataNullable of Categories. The type token
 * keeps the generic argument, which a plain class literal would lose through erasure.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Categories
import java.io.Reader

class SubcategoriesResponseDeserializer: ResponseDeserializable<GenericResponse.DataNullable<Categories>> {
    override fun deserialize(reader: Reader): GenericResponse.DataNullable<Categories> =
        Gson().fromJson(reader, SubcategoriesTypeToken().type)
}
