/*
 * Reads Bundle entries as Options: a missing key, a value of the wrong type or JSON that does not
 * parse gives None.
 */
package com.briririx.customer.util.syntax

import android.os.Bundle

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun Bundle.readAny(key: String): Option<Any>
        = Option.fromNullable(get(key))

/**
 * The reified type lets the is-check turn values of any other type into None.
 */
inline fun <reified T: Any> Bundle.read(key: String): Option<T>
        = readAny(key).flatMap { if (it is T) Some(it) else None }

inline fun <reified T> Bundle.readJson(key: String): Option<T> =
        Option.fromNullable(getString(key, null)).flatMap {
            val t = (object: TypeToken<T>() {}).type
            // Try catches Gson parse failures, so they become None.
            Try { Gson().fromJson<T>(it, t) }.toOption()
        }
