/*
 * Unwraps a successful response into its AppSetting list by reading the payload's data field. The
 * type accepts only Success, so failures must be handled before this map.
 */
package com.briririx.customer.fragment

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.AppSetting

import io.reactivex.functions.Function

internal object SettingsExtractor : Function<Result.Success<GenericResponse.Data<ArrayList<AppSetting>>>, ArrayList<AppSetting>> {
  override fun apply(it: Result.Success<GenericResponse.Data<ArrayList<AppSetting>>>): ArrayList<AppSetting> =
    it.value.data
}
