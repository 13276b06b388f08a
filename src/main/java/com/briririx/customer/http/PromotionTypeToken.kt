/*
 * Captures GenericResponse.DataNullable<PromotionsWrapper>, the same type that PromotionsTypeToken
 * captures, so that Gson can build the nested wrapper.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.PromotionsWrapper

internal class PromotionTypeToken: TypeToken<GenericResponse.DataNullable<PromotionsWrapper>>()
