/*
 * Whole-string match of +989, 09 or 9 followed by exactly nine digits, so 09123456789 passes.
 */
package com.briririx.customer.fragment

private object Step1IsIranMobileRegex : Function1<String, Boolean> {
    override fun invoke(value: String): Boolean {
        return """^(?:\+989|09|9)[0-9]{9}$""".toRegex().matches(value)
    }
}
