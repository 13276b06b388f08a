/*
 * Invokes the first loading-effect control, which LoadingEffectMapper picks for InProgress.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Action

class ControlFirstAction(private val mapper:LoadingEffectMapper) : Action {

    override fun run() {
        mapper.fragment.effect().controls().first.action()
    }
}
