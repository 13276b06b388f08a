/*
 * Maps a successful authentication Result to State.Done holding the response's authInfo(). Only
 * Success is accepted, so failures must be handled before this mapper.
 */
package com.briririx.customer.fragment

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.briririx.customer.fragment.LoginFragment.Step2.State
import com.briririx.customer.model.response.AuthenticationResponse
import io.reactivex.functions.Function

private object Step2AuthToDone :
    Function<Result.Success<AuthenticationResponse>, State.Done> {
    override fun apply(it: Result.Success<AuthenticationResponse>) =
        State.Done(it.value.authInfo())
}
