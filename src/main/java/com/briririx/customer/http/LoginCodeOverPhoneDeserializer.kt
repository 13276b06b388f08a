/*
 * Parses a response body with Gson into the type that LoginCodeOverPhoneTypeToken describes, and
 * returns it to Fuel as an untyped Any.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Reader

internal class LoginCodeOverPhoneDeserializer : ResponseDeserializable<Any> {
    override fun deserialize(reader: Reader): Any? {
        val gson = Gson()
        return gson.fromJson<Any>(reader, LoginCodeOverPhoneTypeToken()
				.type)
    }
}
