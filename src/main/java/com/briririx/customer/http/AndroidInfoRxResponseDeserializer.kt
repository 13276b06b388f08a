/*
 * Turns a Fuel response body into a GenericResponse.Data holding AndroidInfo, parsing the JSON
 * with a new Gson for each call.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.AndroidInfo
import java.io.Reader

class AndroidInfoRxResponseDeserializer : ResponseDeserializable<GenericResponse.Data<AndroidInfo>> {
    override fun deserialize(reader: Reader): GenericResponse.Data<AndroidInfo> {
        // The anonymous TypeToken keeps the generic argument, so Gson builds an AndroidInfo
        // payload instead of a map.
        return Gson().fromJson(
            reader,
            object : TypeToken<GenericResponse.Data<AndroidInfo>>() {}.type
        )
    }

}
