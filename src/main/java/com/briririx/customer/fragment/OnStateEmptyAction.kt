/*
 * A no-op Rx Action, for callers that require an action but need no work done.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Action

object OnStateEmptyAction : Action {
    override fun run() {}
}
