/*
 * Turns a Fuel response body into GenericResponse.NoData, using a new Gson each time it parses.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import java.io.Reader

class LoginCodeOverPhoneRxResponseDeserializer : ResponseDeserializable<GenericResponse.NoData> {
    override fun deserialize(reader: Reader): GenericResponse.NoData {
        // This TypeToken carries no generic argument, so it works the same as using NoData's
        // class.
        return Gson().fromJson(
            reader,
            object : TypeToken<GenericResponse.NoData>() {}.type
        )
    }

}
