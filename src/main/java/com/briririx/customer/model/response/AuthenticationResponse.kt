/*
 * Holds a token response and derives typed user info and an AuthInfo from it.
 */
package com.briririx.customer.model.response

import arrow.core.Try
import com.google.gson.Gson
import com.briririx.customer.model.AuthInfo
import com.briririx.customer.model.legacy.server_responses.TokenUserInfoResponse

data class AuthenticationResponse(
    val access_token: String,
    val token_type: String,
    val expires_in: String,
    val refresh_token: String,
    val userInfo: String
) {
    // userInfo arrives as a JSON string; a missing value becomes a failure
    fun userInfoTyped(): Try<TokenUserInfoResponse> = Try { userInfo!! }.flatMap {
        // Malformed JSON makes Gson throw, and Try captures that as a Failure.
        Try { Gson().fromJson(it, TokenUserInfoResponse::class.java) }
    }

    /**
     * Keeps only the access and refresh tokens, so the token type and expiry are dropped.
     */
    fun authInfo() = AuthInfo(access_token, refresh_token)

    fun toAuthInfo() = authInfo()
}
