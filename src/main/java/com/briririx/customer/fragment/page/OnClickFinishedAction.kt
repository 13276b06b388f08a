/*
 * An Rx Action whose run does nothing, for use as a no-op finish callback.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Action

private object OnClickFinishedAction : Action {
    override fun run() {
    }
}
