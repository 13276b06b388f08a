/*
 * Supplies the AuthenticationResponse type to Gson for SignInByCodeResponseDeserializer.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.AuthenticationResponse

class SignInByCodeTypeToken: TypeToken<AuthenticationResponse>()
