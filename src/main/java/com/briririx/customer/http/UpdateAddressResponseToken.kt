/*
 * Provides a Gson TypeToken describing GenericResponse.NoData, for callers that parse responses
 * themselves.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse

fun updateAddressResponseToken(): TypeToken<GenericResponse.NoData> {
    return object : TypeToken<GenericResponse.NoData>() {}
}
