/*
 * A file-private Gson TypeToken subclass that keeps
 * VolleyResponseResult<GetLastUnratedOrderResponse> at runtime, so the generic response type
 * survives erasure during parsing.
 */
package com.briririx.customer.fragment.page

import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.legacy.VolleyResponseResult
import com.briririx.customer.model.legacy.server_responses.GetLastUnratedOrderResponse

private class LastUnratedOrderResultType :
    TypeToken<VolleyResponseResult<GetLastUnratedOrderResponse>>()
