/*
 * Holds only the user id for which a verification code is resent.
 */
package com.briririx.customer.model.legacy.server_requests;

public class ResendVerifyCodeRequest {
    private Long UserId;

    public void setUserId(Long userId) {
        UserId = userId;
    }
}
