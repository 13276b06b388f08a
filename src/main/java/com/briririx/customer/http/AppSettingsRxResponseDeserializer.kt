/*
 * Parses a Fuel response body into a GenericResponse.Data holding a list of AppSetting, with a new
 * Gson for each call.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.AppSetting
import java.io.Reader

class AppSettingsRxResponseDeserializer :
    ResponseDeserializable<GenericResponse.Data<ArrayList<AppSetting>>> {
    override fun deserialize(reader: Reader): GenericResponse.Data<ArrayList<AppSetting>> {
        // The full generic type in the TypeToken lets Gson build each array element as an
        // AppSetting inside an ArrayList.
        return Gson().fromJson(
            reader,
            object : TypeToken<GenericResponse.Data<ArrayList<AppSetting>>>() {}.type
        )
    }
}
