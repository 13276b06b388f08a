/*
 * Converts a response Data wrapper into an Option of its string payload. Non-null data gives Some,
 * and null data gives None.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import arrow.core.toOption

import com.briririx.customer.model.response.GenericResponse.Data

import io.reactivex.functions.Function

internal object PendingOrderDataToOption : Function<Data<String>, Option<String>> {
  override fun apply(data: Data<String>): Option<String> = data.data.toOption()
}
