/*
 * Captures GenericResponse.Data<Product>. This uses the Data wrapper, not DataNullable, unlike
 * most tokens here.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Product

internal class ProductByIdTypeToken: TypeToken<GenericResponse.Data<Product>>()
