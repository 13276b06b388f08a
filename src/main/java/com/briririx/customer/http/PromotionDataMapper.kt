/*
 * Narrows a promotions response to its first promotion while keeping resultCode, message and lang.
 * Null data and an empty promotions list both produce null data instead of an error.
 */
package com.briririx.customer.http

import arrow.core.toOption
import arrow.syntax.collections.firstOption

import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.PromotionsWrapper

internal object PromotionDataMapper: Function1<GenericResponse.DataNullable<PromotionsWrapper>, GenericResponse.DataNullable<PromotionsWrapper.Promotion>> {
	override fun invoke(ps: GenericResponse.DataNullable<PromotionsWrapper>) =
			GenericResponse.DataNullable(
					ps.resultCode,
					ps.data.toOption().flatMap { it.promotions.firstOption() }.orNull(),
					ps.message,
					ps.lang
			)
}
