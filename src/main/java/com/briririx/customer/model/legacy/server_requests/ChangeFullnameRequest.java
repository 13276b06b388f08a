/*
 * Pairs a user id with the new full name, settable but never read back within the class.
 */
package com.briririx.customer.model.legacy.server_requests;

public class ChangeFullnameRequest {
    private Long UserId;
    private String FullName;

    public void setUserId(Long userId) {
        UserId = userId;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }
}
