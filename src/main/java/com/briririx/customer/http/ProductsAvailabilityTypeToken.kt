/*
 * Gives Gson the full type GenericResponse.Data<ProductSearchHits>. It shares the hit type with
 * PopularProductsTypeToken but uses the Data wrapper.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.ProductSearchHits

internal class ProductsAvailabilityTypeToken : TypeToken<GenericResponse.Data<ProductSearchHits>>()
