/*
 * Submits a new password together with a code and a phone number, all plain strings stored exactly
 * as passed.
 */
package com.briririx.customer.model.legacy.server_requests;

public class NewPasswordRequest {
    private String Password;
    private String Code;
    private String PhoneNumber;

    public void setPassword(String password) {
        Password = password;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }
}
