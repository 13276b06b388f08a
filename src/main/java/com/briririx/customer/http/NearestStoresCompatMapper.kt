/*
 * Normalizes nearest-store results in an RxJava pipeline: apply receives each (Response, Result)
 * pair and replaces a failed pair whose body matches NoData5047Predicate with a successful pair.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.NearestStores
import com.briririx.customer.util.syntax.tezolBody

import io.reactivex.functions.Function

// Turns a failed response whose body carries result code 5047 into a successful one
// with status 200 and an empty store list.
internal object NearestStoresCompatMapper: Function<
		Pair<Response, Result<GenericResponse.DataNullable<NearestStores>, FuelError>>,
		Pair<Response, Result<GenericResponse.DataNullable<NearestStores>, FuelError>>>
{
	override fun apply(r: Pair<Response, Result<GenericResponse.DataNullable<NearestStores>, FuelError>>): Pair<Response, Result<GenericResponse.DataNullable<NearestStores>, FuelError>> = r.let {
		// Both checks must pass, so a plain failure, or code 5047 on a successful result, leaves
		// the pair unchanged.
		if (it.second is Result.Failure && it.first.tezolBody().exists(NoData5047Predicate)) {
			// The positional arguments are resultCode 55, an empty store list, an empty message
			// and a null lang, matching the DataNullable order used in PromotionDataMapper.
			it.first.copy(statusCode = 200) to Result.Success(
					GenericResponse.DataNullable(
							55,
							NearestStores(emptyList()),
							"",
							null
					)
			)
		} else {
			// Every other pair passes through unchanged.
			it
		}
	}
}
