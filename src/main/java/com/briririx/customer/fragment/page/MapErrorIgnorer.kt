/*
 * An error consumer that discards every Throwable it receives, so the stream ends silently.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Consumer

internal object MapErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
