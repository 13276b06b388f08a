/*
 * Zero-argument function that returns an empty String on every call.
 */
package com.briririx.customer.fragment

private object Step1OnCreateEmptyString : Function0<String> {
    override fun invoke(): String {
        return ""
    }
}
