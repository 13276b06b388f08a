/*
 * Turns any non-null value into its toString text, as a Kotlin function.
 */
package com.briririx.customer.fragment

object ToStringMapper : Function1<Any, String> {
    override fun invoke(value: Any) = value.toString()
}
