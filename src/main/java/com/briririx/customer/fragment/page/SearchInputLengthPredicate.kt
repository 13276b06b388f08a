/*
 * Passes search input only from two characters up. For example, "a" is dropped and "ab" passes.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Predicate

object SearchInputLengthPredicate : Predicate<CharSequence> {
    override fun test(it: CharSequence) = it.length >= 2
}
