/*
 * Gives Gson a TypeToken whose captured type is this class's T.
 */
package com.briririx.customer.http

import com.google.gson.reflect.TypeToken

class GsonDeserializerOf13TypeToken<T> : TypeToken<T>() {}
