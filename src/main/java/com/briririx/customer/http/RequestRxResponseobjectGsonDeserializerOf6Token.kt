/*
 * Subclasses Gson's TypeToken so that its runtime type captures Any as the generic argument.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken

class RequestRxResponseobjectGsonDeserializerOf6Token :
TypeToken<Any>()
