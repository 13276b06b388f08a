/*
 * Error consumer that accepts any throwable and does nothing.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

internal object ErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }
}
