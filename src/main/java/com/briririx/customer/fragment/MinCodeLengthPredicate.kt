/*
 * Passes strings of at least SMS_CODE_LENGTH characters; longer strings pass too.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Predicate

object MinCodeLengthPredicate : Predicate<String> {
    override fun test(it: String) = it.length >= LoginFragment.Step2.SMS_CODE_LENGTH
}
