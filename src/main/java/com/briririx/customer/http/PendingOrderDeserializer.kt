/*
 * Reads a JSON response body into a GenericResponse.Data whose payload is a String. Fuel calls
 * deserialize with a Reader over the body.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import java.io.Reader

class PendingOrderDeserializer : ResponseDeserializable<GenericResponse.Data<String?>> {
    override fun deserialize(reader: Reader): GenericResponse.Data<String?> {
        // Gson reads the payload as a String. A JSON null or a missing field leaves it null, which
        // the String? argument allows.
        return Gson().fromJson(reader, object: TypeToken<GenericResponse.Data<String?>>() {}.type)
    }
}
