/*
 * Extracts the Product payload from a GenericResponse.Data wrapper so Rx map chains can work with
 * the bare product.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Product
import io.reactivex.functions.Function

internal val ProductFromResponse = Function<GenericResponse.Data<Product>, Product>
{ response -> response.data }
