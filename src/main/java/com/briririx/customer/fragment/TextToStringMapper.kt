/*
 * Maps each CharSequence to a String through toString, leaving its content unchanged.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Function

object TextToStringMapper : Function<CharSequence, String> {
    override fun apply(it: CharSequence) = it.toString()
}
