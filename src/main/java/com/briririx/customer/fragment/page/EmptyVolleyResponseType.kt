/*
 * This Gson TypeToken subclass keeps the full generic type VolleyResponseResult<EmptyResponse>,
 * which erasure would otherwise lose when parsing.
 */
package com.briririx.customer.fragment.page

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.legacy.VolleyResponseResult
import com.briririx.customer.model.legacy.server_responses.EmptyResponse

internal class EmptyVolleyResponseType : TypeToken<VolleyResponseResult<EmptyResponse>>()
