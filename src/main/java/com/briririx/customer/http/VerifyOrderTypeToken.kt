/*
 * Subclassing TypeToken fixes GenericResponse.Data<OrderVerification> so Gson can read the full
 * generic type.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.OrderVerification

class VerifyOrderTypeToken : TypeToken<GenericResponse.Data<OrderVerification>>() {}
