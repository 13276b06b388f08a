/*
 * Starts password recovery with an email and a phone number, plus an integer procedure selector
 * that defaults to 0 when not set.
 */
package com.briririx.customer.model.legacy.server_requests;

public class ForgotPasswordRequest {
    private String Email;
    private String PhoneNumber;
    private int PasswordRecoveryProcedures;

    public void setEmail(String email) {
        Email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setPasswordRecoveryProcedures(int passwordRecoveryProcedures) {
        PasswordRecoveryProcedures = passwordRecoveryProcedures;
    }
}
