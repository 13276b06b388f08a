/*
 * Action whose run does nothing, usable wherever an Action is required.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Action

object EmptyAction : Action {
    override fun run() {}
}
