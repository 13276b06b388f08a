/*
 * Pops every entry off the given fragment manager's back stack at once; popBackStackImmediate runs
 * synchronously, so it needs the main thread.
 */
package com.briririx.customer.fragment.page

import androidx.fragment.app.FragmentManager

import io.reactivex.functions.Action

class PopBackStackAction(private val manager:FragmentManager) : Action {

    override fun run() {
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

    }


}
