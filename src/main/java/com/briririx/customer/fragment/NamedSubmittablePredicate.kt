/*
 * Accepts any non-empty name, including one made only of spaces.
 */
package com.briririx.customer.fragment

object NamedSubmittablePredicate : Function1<String, Boolean> {
    override fun invoke(it: String): Boolean {
        return it.isNotEmpty()
    }
}
