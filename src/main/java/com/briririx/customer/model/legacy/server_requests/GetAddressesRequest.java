/*
 * Carries only the user id whose saved addresses are requested.
 */
package com.briririx.customer.model.legacy.server_requests;

public class GetAddressesRequest {
    private Long UserId;

    public void setUserId(Long userId) {
        UserId = userId;
    }
}
