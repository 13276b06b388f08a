/*
 * Lets Fuel turn a response body into GenericResponse.DataNullable<GetTransactionsResponse>,
 * creating a new default Gson on every call.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.briririx.customer.model.legacy.server_responses.GetTransactionsResponse
import com.briririx.customer.model.response.GenericResponse
import java.io.Reader

class UserTransactionsDeserializer : ResponseDeserializable<GenericResponse.DataNullable<GetTransactionsResponse>> {
    override fun deserialize(reader: Reader): GenericResponse.DataNullable<GetTransactionsResponse> {
        // The token supplies the full generic type, so Gson builds the nested
        // GetTransactionsResponse rather than raw maps.
        return Gson().fromJson(reader, UserTransactionsTypeToken().type)
    }
}
