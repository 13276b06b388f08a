/*
 * Adapts a (Response, Result) pair for a promotions response in an RxJava map step. The Response
 * stays as it is, and a successful result is reduced to its first promotion by
 * PromotionDataMapper.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.github.kittinunf.result.map
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.PromotionsWrapper

import io.reactivex.functions.Function

internal object PromotionPairMapper: Function<
		Pair<Response, Result<GenericResponse.DataNullable<PromotionsWrapper>, FuelError>>,
		Pair<Response, Result<GenericResponse.DataNullable<PromotionsWrapper.Promotion>, FuelError>>>
{
	override fun apply(
			os: Pair<Response, Result<GenericResponse.DataNullable<PromotionsWrapper>, FuelError>>
	) = os.let {
		// Result.map changes only a Success, so a failure passes through with its original
		// FuelError.
		it.first to it.second.map(PromotionDataMapper)
	}
}
