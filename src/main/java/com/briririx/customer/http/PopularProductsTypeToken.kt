/*
 * Gives Gson the full type GenericResponse.DataNullable<ProductSearchHits>. This differs from
 * ProductsAvailabilityTypeToken, which uses the non-nullable Data wrapper.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.ProductSearchHits

internal class PopularProductsTypeToken : TypeToken<GenericResponse.DataNullable<ProductSearchHits>>()
