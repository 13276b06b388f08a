/*
 * Invokes the second loading-effect control, which LoadingEffectMapper picks for every other
 * progress value.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Action

class ControlSecondAction(private val mapper:LoadingEffectMapper) : Action {

    override fun run() {
        mapper.fragment.effect().controls().second.action()
    }
}
