/*
 * An Rx Action whose run does nothing, for use as a no-op completion callback.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Action

private object OnClickDoneAction : Action {
    override fun run() {
    }
}
