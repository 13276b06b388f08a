/*
 * An Action whose run has no effect, so completing it does nothing.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Action

internal object BannersAction : Action {
    override fun run() {
    }
}
