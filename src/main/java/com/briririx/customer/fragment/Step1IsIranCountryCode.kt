/*
 * True only when the parsed phone number's country calling code is exactly 98.
 */
package com.briririx.customer.fragment

import com.google.i18n.phonenumbers.Phonenumber

private object Step1IsIranCountryCode : Function1<Phonenumber.PhoneNumber, Boolean> {
    override fun invoke(phone: Phonenumber.PhoneNumber): Boolean {
        return phone.countryCode == 98
    }
}
