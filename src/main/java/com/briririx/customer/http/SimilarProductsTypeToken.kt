/*
 * Captures the full type GenericResponse.DataNullable<ProductSearchHits> so
 * SimilarProductsResponseDeserializer can hand it to Gson.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.ProductSearchHits

class SimilarProductsTypeToken : TypeToken<GenericResponse.DataNullable<ProductSearchHits>>()
