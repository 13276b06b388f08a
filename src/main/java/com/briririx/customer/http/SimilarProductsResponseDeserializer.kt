/*
 * Parses a response body with Gson into GenericResponse.DataNullable of ProductSearchHits. The
 * type token keeps the generic argument, which a plain class literal would lose through erasure.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.ProductSearchHits
import java.io.Reader

class SimilarProductsResponseDeserializer: ResponseDeserializable<GenericResponse.DataNullable<ProductSearchHits>> {
    override fun deserialize(reader: Reader): GenericResponse.DataNullable<ProductSearchHits> =
        Gson().fromJson(reader, SimilarProductsTypeToken().type)
}
