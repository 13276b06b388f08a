/*
 * Supplies a Fuel deserializer that turns a JSON response body into GenericResponse.Data wrapping
 * a TimedDeliverySlotsWrapper, parsed by a Gson with default settings.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.TimedDeliverySlotsWrapper
import java.io.Reader

fun timedDeliverySlotsDeserializer(): ResponseDeserializable<GenericResponse.Data<TimedDeliverySlotsWrapper>> {
    return object : ResponseDeserializable<GenericResponse.Data<TimedDeliverySlotsWrapper>> {
        override fun deserialize(reader: Reader): GenericResponse.Data<TimedDeliverySlotsWrapper> {
            // The TypeToken subclass keeps the TimedDeliverySlotsWrapper type argument, which a
            // plain class literal would lose to erasure, so Gson knows the inner type.
            return Gson().fromJson<GenericResponse.Data<TimedDeliverySlotsWrapper>>(
                reader,
                object : TypeToken<GenericResponse.Data<TimedDeliverySlotsWrapper>>() {}.type
            )
        }
    }
}
