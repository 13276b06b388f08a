/*
 * Parses a Fuel response body straight into an AuthenticationResponse, with no generic wrapper and
 * a new Gson for each call.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.AuthenticationResponse
import java.io.Reader

class ExtendAuthRxResponseDeserializer : ResponseDeserializable<AuthenticationResponse> {
    override fun deserialize(reader: Reader): AuthenticationResponse {
        // AuthenticationResponse has no type argument, so this TypeToken is the same as passing
        // its class.
        return Gson().fromJson(
            reader,
            object : TypeToken<AuthenticationResponse>() {}.type
        )
    }
}
