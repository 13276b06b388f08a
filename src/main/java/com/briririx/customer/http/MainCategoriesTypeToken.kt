/*
 * Captures the full generic type GenericResponse.DataNullable<MainCategories>, so that Gson can
 * build it even though generics are erased at runtime.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.MainCategories

internal class MainCategoriesTypeToken : TypeToken<GenericResponse.DataNullable<MainCategories>>()
