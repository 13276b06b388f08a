/*
 * Parses a response body with Gson into an AuthenticationResponse, taking the target type from
 * SignInByCredentialsTypeToken.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.briririx.customer.model.response.AuthenticationResponse
import java.io.Reader

class SignInByCredentialsResponseDeserializer : ResponseDeserializable<AuthenticationResponse> {
    override fun deserialize(reader: Reader): AuthenticationResponse =
        Gson().fromJson(reader, SignInByCredentialsTypeToken().type)
}
