/*
 * Fixes the store id at construction; no setter or getter touches it afterwards.
 */
package com.briririx.customer.model.legacy.server_requests;

public class GetFavoritesListRequest {
    private Long StoreId;

    public GetFavoritesListRequest(Long storeId) {
        StoreId = storeId;
    }
}
