/*
 * An error consumer that discards every Throwable, so the failure goes no further.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

object OnStateIgnoreError : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
