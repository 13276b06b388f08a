/*
 * Defers building a GMSRequest from a Context until call runs, so each call creates a new client.
 */
package com.briririx.customer.fragment.page

import android.content.Context
import com.briririx.customer.http.GMSRequest
import java.util.concurrent.Callable

internal class GmsRequestCallable(private val ctx: Context) : Callable<GMSRequest> {

    override fun call(): GMSRequest = GMSRequest.fromContext(ctx)

}
