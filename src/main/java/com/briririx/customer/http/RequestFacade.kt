/*
 * Creates requests with or without the stored access token and runs secured calls with one
 * automatic retry on an authorization failure. The private secured overload runs the caller's
 * function after login. When a failed result's JSON body carries NOT_AUTHORIZED_CODE, it either
 * refreshes the token and reruns the function, or clears the stored auth info and repeats login.
 */
package com.briririx.customer.http

import arrow.core.None
import arrow.core.Some
import arrow.core.toOption

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.briririx.customer.fragment.page.AuthFragment
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.Storage
import com.briririx.customer.util.syntax.flatten
import com.briririx.customer.util.syntax.jsonBody

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.Pair

class RequestFacade {
    val pref = Storage.getInstance()

    fun unsecured(): Request = Request()

    fun securedUnsafe(): Request.Secured {
        // Reads the token from the stored auth info; an empty value throws TokenNotFoundException
        // synchronously.
        val token = pref.authInfo.fold({ throw TokenNotFoundException() }, { it.token })

        return Request().Secured(token)
    }

    /**
     * Defers securedUnsafe to subscription time, so a missing token arrives as onError instead of
     * a throw.
     */
    fun secured(): Single<Request.Secured> = Single.fromCallable(::securedUnsafe)

    fun secured(nav: Interaction): Maybe<Request.Secured> = AuthFragment.loggedInOrLogin(nav)

    /**
     * Runs [f] once the user is logged in through [interaction]. If the request is rejected as not authorized,
     * the token is extended with the stored refresh token and [f] is run again; without a refresh token the
     * stored auth info is cleared and login is requested again.
     */
    fun <R> secured(
        interaction: Interaction,
        f: (Request.Secured) -> Single<Pair<Response, Result<R, FuelError>>>
    ): Maybe<Pair<Response, Result<R, FuelError>>> = secured(AuthFragment.loggedInOrLogin(interaction), f)

    private fun <R> secured(
        loginExecutable: Maybe<Request.Secured>,
        f: (Request.Secured) -> Single<Pair<Response, Result<R, FuelError>>>
    ): Maybe<Pair<Response, Result<R, FuelError>>> = loginExecutable.flatMapSingleElement(f).flatMap { r ->
        when (r.second) {
            is Result.Success -> Maybe.just(r)
            is Result.Failure -> (r.second as Result.Failure<FuelError>).error.response.jsonBody().fold({ Maybe.just(r) })
            { response ->
                when (response.optInt(KEY_RESULT_CODE)) {
                    // Only this code triggers a retry; successes, failures whose error body is not
                    // JSON and every other ResultCode are emitted unchanged.
                    NOT_AUTHORIZED_CODE -> {
                        val token = pref.authInfo.flatMap { it.refreshToken.toOption() }.orNull()

                        // Without a refresh token the stored auth info is cleared first, then the
                        // same login Maybe is subscribed again through a deferred recursive call.
                        if (null == token) {
                            Completable.fromAction { pref.authInfo = None }
                                .andThen(Maybe.defer { secured(loginExecutable, f) })
                        } else {
                            // Extends auth with the refresh token, saves the new auth info, then
                            // reruns f once with the new access token; that second result is
                            // passed on without another check.
                            Request()
                                .extendAuth(token)
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatten()
                                .toMaybe()
                                .flatMapSingleElement { ar ->
                                    Completable
                                        .fromAction { pref.authInfo = Some(ar.authInfo()) }
                                        .andThen(f(Request().Secured(ar.access_token)))
                                }
                        }
                    }
                    else -> Maybe.just(r)
                }
            }
        }
    }

    companion object {
        const val NOT_AUTHORIZED_CODE = -7

        const val KEY_RESULT_CODE = "ResultCode"

        class TokenNotFoundException : RuntimeException()
    }
}
