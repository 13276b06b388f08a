/*
 * Parses a JSON response body into a GenericResponse.Data carrying an OrderRegistration. Fuel
 * hands the body to deserialize as a Reader.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.legacy.server_responses.OrderRegistration
import com.briririx.customer.model.response.GenericResponse
import java.io.Reader

class RegisterOrderDeserializer : ResponseDeserializable<GenericResponse.Data<OrderRegistration>> {
    override fun deserialize(reader: Reader): GenericResponse.Data<OrderRegistration> {
        // The TypeToken subclass preserves the OrderRegistration argument at runtime, so Gson
        // builds that class for the nested data.
        return Gson().fromJson(reader, object: TypeToken<GenericResponse.Data<OrderRegistration>>() {}.type)
    }
}
