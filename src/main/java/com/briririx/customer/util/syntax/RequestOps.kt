/*
 * Extension helpers that turn Fuel HTTP responses and results into Arrow Option/Either values and
 * RxJava streams. Response bodies are decoded as UTF-8, and an empty body counts as absent. Failed
 * JSON or Gson parsing becomes None instead of throwing. toastedFailure reads the server's message
 * through the JSON helpers, and the flatten/toSingle chain turns a Result.Failure into an Rx error
 * signal.
 */
package com.briririx.customer.util.syntax

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import arrow.core.Either
import arrow.core.Left
import arrow.core.Option
import arrow.core.Right
import arrow.core.Try
import arrow.core.getOrElse
import arrow.core.toOption

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.R
import com.briririx.customer.model.response.GenericResponse

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

import kotlin.text.Charsets

import org.json.JSONObject

/**
 * The default JSON key that message() and the two-argument toastedFailure use to find the server's
 * text.
 */
private const val MessageKey = "Message"

fun <V, E : Exception> Result<V, E>.toEither(): Either<E, V> =
    when(this) {
        is Result.Success -> Right(value)
        is Result.Failure -> Left(error)
    }

/**
 * An empty body becomes None, so the parsers below never try to parse an empty string.
 */
private fun Response.bodyString(): Option<String>
    = data.toString(Charsets.UTF_8).toOption().filter(String::isNotEmpty)

/**
 * The function is inline and reified so the TypeToken keeps the caller's concrete T. A public
 * inline function cannot call the private bodyString, so this one repeats its logic.
 */
inline fun <reified T> Response.bodyAs(): Option<T>
    = data.toString(Charsets.UTF_8).toOption().filter(String::isNotEmpty).flatMap {
    // Any exception Gson throws while parsing becomes None instead of reaching the caller.
    Try { Gson().fromJson<T>(it, object: TypeToken<T>() {}.type) }.toOption()
}

fun Response.tezolBody(): Option<GenericResponse.NoData>
    = bodyString().flatMap {
    Try { Gson().fromJson<GenericResponse.NoData>(it, object: TypeToken<GenericResponse.NoData>() {}.type) }.toOption()
}

fun Response.jsonBody(): Option<JSONObject>
    = bodyString().flatMap {
    Try { JSONObject(it) }.toOption()
}

/**
 * If the key is missing, optString returns the null fallback, and toOption turns that into None.
 */
fun Response.message(key: String): Option<String>
    = jsonBody().flatMap { it.optString(key, null).toOption() }

fun Response.message(): Option<String>
    = message(MessageKey)

fun<T> Pair<Response, Result<T, FuelError>>.toastedFailure (
    ctx: Context
): Either<FuelError, Result.Success<T>>
    = toastedFailure(ctx, MessageKey)

// Logs and toasts a failed request, preferring the server's message over the generic one
fun<T> Pair<Response, Result<T, FuelError>>.toastedFailure (
    ctx: Context,
    key: String
): Either<FuelError, Result.Success<T>> {
    val (res, result) = this
    return when(result) {
        is Result.Success -> Right(result)
        is Result.Failure -> {
            Log.e(res.url.toString(), Log.getStackTraceString(result.error))
            // For example, the body {"Message":"Invalid code"} shows "Invalid code". An empty
            // body, a non-JSON body or a missing key shows general_connection_error instead.
            Toast.makeText(ctx, res.message(key).getOrElse {
                ctx.getString(R.string.general_connection_error)
            }, Toast.LENGTH_LONG).show()
            // The error is still returned after the toast, so callers can branch on Left.
            Left(result.error)
        }
    }
}

/**
 * An empty Maybe stays empty, and a Failure inside the pair becomes an onError signal.
 */
fun <T> Maybe<Pair<Response, Result<T, FuelError>>>.flatten(): Maybe<T>
    = this.flatMapSingleElement { it.toSingle() }

fun <T> Single<Pair<Response, Result<T, FuelError>>>.flatten(): Single<T>
    = this.flatMap { it.toSingle() }

fun <T> Pair<Response, Result<T, FuelError>>.toSingle(): Single<T>
    = second.toSingle()

fun <T, E: Exception> Result<T, E>.toSingle(): Single<T>
    = when(this) {
        is Result.Success -> Single.just<T>(value)
        is Result.Failure -> Single.error(error)
    }
        
        /**
         * Right becomes a success and Left becomes an error, matching the Result version above.
         */
        fun <T> Either<Throwable, T>.toSingle(): Single<T> = when(this) {
            is Either.Right -> Single.just(b)
            is Either.Left -> Single.error(a)
        }
        
        // Drops emissions once the owner has been destroyed
        fun<T> Observable<T>.lifecycleAware(lcOwner: LifecycleOwner): Observable<T>
            = filter { lcOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) }
        
        /**
         * Emissions pass only while the owner is CREATED, STARTED or RESUMED. The filter drops
         * them but does not dispose the upstream subscription.
         */
        fun<T> Flowable<T>.lifecycleAware(lcOwner: LifecycleOwner): Flowable<T>
            = filter { lcOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) }
