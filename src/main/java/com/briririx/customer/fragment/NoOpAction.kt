/*
 * RxJava Action that does nothing when run, for ignored completions.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Action

object NoOpAction : Action {
    override fun run() {}
}
