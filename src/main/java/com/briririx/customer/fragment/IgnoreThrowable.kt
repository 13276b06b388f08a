/*
 * Error consumer that discards any Throwable passed to it.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

internal object IgnoreThrowable : Consumer<Throwable> {
    override fun accept(t: Throwable) { /*do nothing*/
    }
}
