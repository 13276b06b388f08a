/*
 * Turns any error into the fallback pair -1 and an empty list.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Function

internal object FallbackRootPath : Function<Throwable, Pair<Int, List<Int>>> {
    override fun apply(it: Throwable): Pair<Int, List<Int>> = -1 to emptyList()
}
