// Stand-in for Fuel 1.x's fuel-gson `gsonDeserializerOf` (no Fuel 1.x is served here): the reified
// form the app calls, a Fuel 2.3.1 ResponseDeserializable reading the body with Gson.
package com.github.kittinunf.fuel.gson

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

/** The full generic type of T (e.g. a wrapper of a list of models) is kept for Gson. */
inline fun <reified T : Any> gsonDeserializerOf(): ResponseDeserializable<T> = object : ResponseDeserializable<T> {
    override fun deserialize(reader: Reader): T? = Gson().fromJson<T>(reader, object : TypeToken<T>() {}.type)
}
