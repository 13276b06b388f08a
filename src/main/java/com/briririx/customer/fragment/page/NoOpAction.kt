/*
 * Action that does nothing, for places that need an Action but no effect.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Action

object NoOpAction : Action {
    override fun run() {}
}
