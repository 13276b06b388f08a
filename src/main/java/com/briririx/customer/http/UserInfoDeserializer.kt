/*
 * Lets Fuel turn a response body into GenericResponse.Data<UserInfo> with a new default Gson per
 * call.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.briririx.customer.model.legacy.server_responses.UserInfo
import com.briririx.customer.model.response.GenericResponse
import java.io.Reader

class UserInfoDeserializer : ResponseDeserializable<GenericResponse.Data<UserInfo>> {
    override fun deserialize(reader: Reader): GenericResponse.Data<UserInfo> {
        // The token keeps the UserInfo argument, which a plain class literal would lose.
        return Gson().fromJson(reader, UserInfoTypeToken().type)
    }
}
