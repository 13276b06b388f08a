package com.briririx.customer.fragment

import io.reactivex.functions.Action

/**
 * Action that does nothing, for calls that require one.
 */
internal object NoOpAction : Action {
    override fun run() {

    }
}
