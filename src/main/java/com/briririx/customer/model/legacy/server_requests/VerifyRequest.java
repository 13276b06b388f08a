/*
 * Pairs a user id with the activation code entered for that account.
 */
package com.briririx.customer.model.legacy.server_requests;

public class VerifyRequest {
    private Long UserId;
    private String ActivationCode;

    public void setUserId(Long userId) {
        UserId = userId;
    }

    public void setActivationCode(String activationCode) {
        ActivationCode = activationCode;
    }
}
