/*
 * An error consumer that discards every Throwable it receives, so a failed stream ends silently.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Consumer

internal object ErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
