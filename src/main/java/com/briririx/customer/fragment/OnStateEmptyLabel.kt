/*
 * Supplies an empty label for states that show no text.
 */
package com.briririx.customer.fragment

object OnStateEmptyLabel : Function0<String> {
    override fun invoke(): String = ""
}
