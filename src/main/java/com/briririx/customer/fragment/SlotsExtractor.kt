/*
 * Unwraps a successful response into its TimedDeliverySlotsWrapper by reading the payload's data
 * field. The type accepts only Success, so failure results must be handled before this map.
 */
package com.briririx.customer.fragment

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.TimedDeliverySlotsWrapper

import io.reactivex.functions.Function

internal object SlotsExtractor : Function<Result.Success<GenericResponse.Data<TimedDeliverySlotsWrapper>>, TimedDeliverySlotsWrapper> {
  override fun apply(it: Result.Success<GenericResponse.Data<TimedDeliverySlotsWrapper>>): TimedDeliverySlotsWrapper = it.value.data
}
