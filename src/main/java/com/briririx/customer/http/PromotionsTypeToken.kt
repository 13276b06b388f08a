/*
 * Keeps the generic type GenericResponse.DataNullable<PromotionsWrapper> so that Gson can
 * deserialize the nested promotions despite type erasure.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.PromotionsWrapper

internal class PromotionsTypeToken : TypeToken<GenericResponse.DataNullable<PromotionsWrapper>>()
