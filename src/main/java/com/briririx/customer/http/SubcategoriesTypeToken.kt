/*
 * Captures the full type GenericResponse.DataNullable<Categories> so
 * SubcategoriesResponseDeserializer can hand it to Gson.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.Categories

class SubcategoriesTypeToken : TypeToken<GenericResponse.DataNullable<Categories>>()
