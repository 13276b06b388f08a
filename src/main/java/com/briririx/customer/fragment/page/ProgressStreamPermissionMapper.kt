/*
 * Turns the permission result of a request into a Single and shows a short toast asking for the
 * location permission when that Single fails.
 */
package com.briririx.customer.fragment.page

import android.widget.Toast
import com.briririx.customer.R
import com.briririx.customer.util.permission.ContextProvider
import com.briririx.customer.util.permission.Permission
import io.reactivex.Single
import io.reactivex.functions.Function

class ProgressStreamPermissionMapper(
    private val outer: ProgressStreamLocationFlow)
    : Function<Pair<ContextProvider, Permission<Unit>>, Single<Unit>> {

    override fun apply(it: Pair<ContextProvider, Permission<Unit>>): Single<Unit> {
        return it.second.toSingle()
            .doOnError {
                Toast.makeText(outer.fragment.context, R.string.location_permission_required, Toast.LENGTH_SHORT)
                    .show()
            }
    }
}
