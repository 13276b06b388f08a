/*
 * Describes plain Any to Gson, so parsed JSON keeps Gson's default maps, lists and primitives.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken

internal class RxResponseObjectTypeToken : TypeToken<Any>()
