/*
 * Stored no-op Action object; invoking run has no observable effect.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Action

private val Step2EmptyAction = object : Action {
    override fun run() {
    }
}
