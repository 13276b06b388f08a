/*
 * Has the same shape as GetUserInfoRequest: an email-or-phone identifier and a password, each with
 * a setter only.
 */
package com.briririx.customer.model.legacy.server_requests;

public class LoginRequest {
    private String EmailOrPhoneNumber;
    private String Password;

    public void setEmailOrPhoneNumber(String emailOrPhoneNumber) {
        EmailOrPhoneNumber = emailOrPhoneNumber;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
