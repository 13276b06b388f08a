/*
 * A function that does nothing, passed as the action to run under the location permission.
 */
package com.briririx.customer.fragment.page

object ProgressStreamNoOpAction : () -> Unit {

    override fun invoke() = Unit
}
