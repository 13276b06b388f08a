/*
 * Fuel deserializer that parses a sign-in response body with Gson into an AuthenticationResponse.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.AuthenticationResponse
import java.io.Reader

class SignInByCodeDeserializer: ResponseDeserializable<AuthenticationResponse> {
    override fun deserialize(reader: Reader): AuthenticationResponse {
        // This TypeToken has no generic arguments, so it resolves to the plain
        // AuthenticationResponse class.
        return Gson().fromJson(reader,
            object : TypeToken<AuthenticationResponse>() {}.type)
    }
}
