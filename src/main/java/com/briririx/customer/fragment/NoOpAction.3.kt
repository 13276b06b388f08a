package com.briririx.customer.fragment

import io.reactivex.functions.Action

/**
 * Stateless shared Rx Action whose run has no side effects.
 */
internal object NoOpAction : Action {
    override fun run() {/*do nothing*/}
}
