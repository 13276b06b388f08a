/*
 * Accepts strings that hold at least one non-whitespace character, and rejects empty or
 * whitespace-only strings.
 */
package com.briririx.customer.fragment.page

internal object NotBlankPredicate : (String) -> Boolean {
    override fun invoke(p1: String): Boolean = p1.isNotBlank()
}
