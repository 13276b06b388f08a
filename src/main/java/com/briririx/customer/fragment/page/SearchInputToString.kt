/*
 * Turns text-change CharSequences into Strings for the search pipeline.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Function

object SearchInputToString : Function<CharSequence, String> {
    override fun apply(it: CharSequence) = it.toString()
}
