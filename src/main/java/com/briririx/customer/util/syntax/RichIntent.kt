/*
 * Reads required values from the activity's launch intent extras, either as a value checked
 * against the requested type or as a JSON string parsed with Gson. Every read ends in getOrAbort,
 * so a missing or unusable value logs, finishes the activity and yields Left(Unit). A caller
 * therefore gets Right only when a usable value was found.
 */
package com.briririx.customer.util.syntax

import android.app.Activity
import android.util.Log
import arrow.core.Either
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.toOption
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.Unit

class RichIntent(
    val activity: Activity
) {
    // Logs the missing parameter and closes the activity when the value is absent
    inline fun <reified T> Option<T>.getOrAbort(key: String): Either<Unit, T> {
        return toEither {
            Log.e("intent", "Required intent parameter -> $key : ${T::class.java.simpleName}")
            activity.finish()
        }
    }

    inline fun <reified T> readOrAbort(key: String): Either<Unit, T> {
        // A present value of a different type is treated the same as a missing one and aborts.
        return activity.intent
            .extras.toOption()
            .flatMap { bundle -> bundle.readAny(key).flatMap { if (it is T) Some(it) else None } }
            .getOrAbort(key)
    }

    inline fun <reified T> readJsonOrAbort(key: String): Either<Unit, T> {
        return activity.intent
            .extras.toOption()
            .flatMap { bundle ->
                Option.fromNullable(bundle.getString(key, null))
                    .flatMap { json ->
                        Try {
                            // A missing string and a Gson exception caught by Try both end as
                            // None; the anonymous TypeToken keeps T's generic arguments so Gson
                            // can build types such as List<Foo>.
                            Gson().fromJson<T>(
                                json,
                                object : TypeToken<T>() {}.type
                            )
                        }.toOption()
                    }
            }
            .getOrAbort(key)
    }

    inline fun <reified T> readOrAbort(key: String, f: (T) -> Unit) {
        // merge works because both sides are Unit: Left comes from the abort and Right is f's
        // result, so f runs only on success.
        readOrAbort<T>(key).map(f).merge()
    }

    inline fun <reified T> readJsonOrAbort(key: String, f: (T) -> Unit) {
        readJsonOrAbort<T>(key).map(f).merge()
    }
}
