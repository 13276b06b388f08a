/*
 * No-op RxJava Action whose run method performs no work at all.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Action

private object Step1EmptyAction : Action {
    override fun run() {
    }
}
