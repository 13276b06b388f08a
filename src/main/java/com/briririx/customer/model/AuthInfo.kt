/*
 * Holds an access token together with its refresh token.
 */
package com.briririx.customer.model

data class AuthInfo(val token: String, val refreshToken: String) {

}
