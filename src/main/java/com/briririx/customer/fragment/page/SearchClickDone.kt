/*
 * No-op completion action: nothing runs when search-click handling completes.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Action

internal object SearchClickDone : Action {
    override fun run() = Unit
}
