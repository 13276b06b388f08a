/*
 * Holds an authentication error and its description as two strings.
 */
package com.briririx.customer.model.response

data class AuthenticationErrorResponse(val error: String,
                                       val error_description: String)
