/*
 * Reads a Fuel response body as JSON into a GenericResponse.Data wrapping a list of Banner
 * objects, with a new Gson each time.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Banner
import java.io.Reader

class BannersRxResponseDeserializer : ResponseDeserializable<GenericResponse.Data<List<Banner>>> {
    override fun deserialize(reader: Reader): GenericResponse.Data<List<Banner>> {
        // Without the TypeToken's captured type, the list elements would come back as generic
        // maps, not Banner instances.
        return Gson().fromJson(
            reader,
            object : TypeToken<GenericResponse.Data<List<Banner>>>() {}.type
        )
    }

}
