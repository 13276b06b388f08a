/*
 * Reads a JSON response body into a GenericResponse.DataNullable that wraps a
 * GetOrderArchiveResponse. Fuel hands the body to deserialize as a Reader.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.legacy.server_responses.GetOrderArchiveResponse
import com.briririx.customer.model.response.GenericResponse
import java.io.Reader

class OrderArchiveDeserializer : ResponseDeserializable<GenericResponse.DataNullable<GetOrderArchiveResponse>> {
    override fun deserialize(reader: Reader): GenericResponse.DataNullable<GetOrderArchiveResponse> {
        // The anonymous TypeToken subclass keeps the generic argument at runtime. Without it, Gson
        // would fill the payload as a generic map instead of a GetOrderArchiveResponse.
        return Gson().fromJson(reader, object: TypeToken<GenericResponse.DataNullable<GetOrderArchiveResponse>>() {}.type)
    }
}
