package com.briririx.customer.util;

import android.util.Patterns;

import java.util.regex.Pattern;

public class Validation {
    /**
     * An Iranian mobile number: +989, 09 or 9, then exactly nine digits.
     */
    private static final Pattern IRAN_MOBILE = Pattern.compile("^(?:\\+989|09|9)[0-9]{9}$");

    public static boolean isValidatePhone(String phone) {
        return phone != null && IRAN_MOBILE.matcher(phone).matches();
    }

    public static boolean isValidateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
