package com.briririx.customer.fragment.page

import arrow.core.None
import arrow.core.Option
import io.reactivex.functions.Function

// Any lookup failure yields no address line.
internal object NoneOnError : Function<Throwable, Option<String>> {
    /**
     * The throwable is never inspected; every error maps to the same None.
     */
    override fun apply(t: Throwable): Option<String> = None
}
