/*
 * Subclassing TypeToken fixes GenericResponse.DataNullable<GetTransactionsResponse> as a runtime
 * type that Gson can read and use.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.legacy.server_responses.GetTransactionsResponse
import com.briririx.customer.model.response.GenericResponse

class UserTransactionsTypeToken : TypeToken<GenericResponse.DataNullable<GetTransactionsResponse>>() {}
