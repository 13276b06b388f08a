/*
 * Converts a JSON response body into a GenericResponse.Data holding an OrderPricing. Fuel invokes
 * deserialize with the body as a Reader.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.legacy.server_responses.OrderPricing
import com.briririx.customer.model.response.GenericResponse
import java.io.Reader

class OrderPricingDeserializer : ResponseDeserializable<GenericResponse.Data<OrderPricing>> {
    override fun deserialize(reader: Reader): GenericResponse.Data<OrderPricing> {
        // Capturing the full generic type lets Gson build an OrderPricing object for the payload
        // rather than a map.
        return Gson().fromJson(reader, object: TypeToken<GenericResponse.Data<OrderPricing>>() {}.type)
    }
}
