package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse

/**
 * Supplies the GenericResponse.NoData type that Gson uses for LoginCodeOverPhoneDeserializer.
 */
class LoginCodeOverPhoneTypeToken: TypeToken<GenericResponse.NoData>()
