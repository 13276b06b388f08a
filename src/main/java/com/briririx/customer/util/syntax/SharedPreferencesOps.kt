/*
 * Typed SharedPreferences lookups that return None, rather than null, for an absent key or a value
 * of the wrong type.
 */
package com.briririx.customer.util.syntax

import android.content.SharedPreferences
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun SharedPreferences.readAny(key: String): Option<Any> {
    // Reading through the all map returns the stored value whatever its type.
    return Option.fromNullable(all[key])
}

inline fun <reified T> SharedPreferences.read(key: String): Option<T> {
    return readAny(key).flatMap { if (it is T) Some(it) else None }
}

inline fun <reified T> SharedPreferences.readJson(key: String): Option<T> =
    Option.fromNullable(getString(key, null)).flatMap {
        // A Gson parse failure is caught by Try and becomes None.
        Try {
            Gson().fromJson<T>(it, object : TypeToken<T>() {}.type)
        }.toOption()
    }
