/*
 * Keeps the generic type GenericResponse.DataNullable<NearestStores> so that Gson can build the
 * nested store data despite type erasure.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.NearestStores

internal class NearestStoresTypeToken : TypeToken<GenericResponse.DataNullable<NearestStores>>()
