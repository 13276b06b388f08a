package com.briririx.customer.http

import com.briririx.customer.model.response.GenericResponse

// Matches a response body carrying result code 5047.
internal object NoData5047Predicate: (GenericResponse.NoData) -> Boolean {
	/**
	 * Only resultCode is compared; every other field of the body is ignored.
	 */
	override fun invoke(it: GenericResponse.NoData) = it.resultCode == 5047
}
