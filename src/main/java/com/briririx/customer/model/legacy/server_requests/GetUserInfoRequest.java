/*
 * Holds a login identifier that may be an email or a phone number, plus a password, each with a
 * setter only.
 */
package com.briririx.customer.model.legacy.server_requests;

public class GetUserInfoRequest {
    private String EmailOrPhoneNumber;
    private String Password;

    public void setEmailOrPhoneNumber(String emailOrPhoneNumber) {
        EmailOrPhoneNumber = emailOrPhoneNumber;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
