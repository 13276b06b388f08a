/*
 * Converts each emitted CharSequence into a String by calling its toString.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Function

object TextInputToStringMapper : Function<CharSequence, String> {
    override fun apply(it: CharSequence) = it.toString()
}
