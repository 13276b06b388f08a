/*
 * Maps any non-null value to text through that value's own toString.
 */
package com.briririx.customer.fragment

private object Step1PhoneToString : Function1<Any, String> {
    override fun invoke(value: Any): String {
        return value.toString()
    }
}
