/*
 * Lets Fuel turn a response body into GenericResponse.Data<OrderVerification> with a new default
 * Gson per call.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.OrderVerification
import java.io.Reader

class VerifyOrderDeserializer : ResponseDeserializable<GenericResponse.Data<OrderVerification>> {
    override fun deserialize(reader: Reader): GenericResponse.Data<OrderVerification> {
        // The token keeps the OrderVerification argument, so Gson fills that nested type instead
        // of raw maps.
        return Gson().fromJson(reader, VerifyOrderTypeToken().type)
    }
}
