/*
 * Lets Fuel parse a response body with a new default Gson, using UpdateAddressTypeToken's type.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Reader

class UpdateAddressDeserializer : ResponseDeserializable<Any> {
    override fun deserialize(reader: Reader): Any {
        // The caller gets Any back, so it must cast the result itself.
        return Gson().fromJson(reader, UpdateAddressTypeToken().type)
    }
}
