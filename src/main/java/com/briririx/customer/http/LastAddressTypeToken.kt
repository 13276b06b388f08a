/*
 * Names the generic type GenericResponse.DataNullable<Address> as a TypeToken, whose type property
 * can be passed to Gson.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Address

class LastAddressTypeToken : TypeToken<GenericResponse.DataNullable<Address>>()
