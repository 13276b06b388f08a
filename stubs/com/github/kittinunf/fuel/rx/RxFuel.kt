// Stand-in for Fuel 1.x's fuel-rxjava `rx_responseObject` (no Fuel 1.x is served here): the form the
// app calls, handing the request on to Fuel 2.3.1 core and emitting its response and result.
package com.github.kittinunf.fuel.rx

import com.github.kittinunf.fuel.core.Deserializable
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.response
import com.github.kittinunf.result.Result
import io.reactivex.Single

/**
 * Runs the request when subscribed, on the subscribing thread. A failed request is not an error of
 * the Single: it arrives as a Result.Failure beside the response.
 */
fun <T : Any> Request.rx_responseObject(deserializable: Deserializable<T>): Single<Pair<Response, Result<T, FuelError>>> =
    Single.fromCallable {
        val (_, response, result) = response(deserializable)
        response to result
    }
