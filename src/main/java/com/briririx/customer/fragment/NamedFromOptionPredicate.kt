/*
 * Accepts a name only if it contains a non-whitespace character.
 */
package com.briririx.customer.fragment

object NamedFromOptionPredicate : Function1<String, Boolean> {
    override fun invoke(text: String): Boolean = !text.isBlank()
}
