/*
 * Parses a Fuel response body into GenericResponse.NoData, with a new Gson for each call.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import java.io.Reader

class LoginCodeBySmsRxResponseDeserializer : ResponseDeserializable<GenericResponse.NoData> {
    override fun deserialize(reader: Reader): GenericResponse.NoData {
        // NoData has no type argument, so this TypeToken equals passing its class directly.
        return Gson().fromJson(
            reader,
            object : TypeToken<GenericResponse.NoData>() {}.type
        )
    }

}
