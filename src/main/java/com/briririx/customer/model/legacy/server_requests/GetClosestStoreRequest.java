/*
 * Carries the id of the address from which the closest store is sought.
 */
package com.briririx.customer.model.legacy.server_requests;

public class GetClosestStoreRequest {
    private Long AddressId;

    public void setAddressId(Long addressId) {
        AddressId = addressId;
    }
}
