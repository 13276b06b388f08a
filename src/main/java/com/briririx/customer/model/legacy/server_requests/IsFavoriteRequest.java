/*
 * Asks whether one product is a favorite of one user, identified by two boxed ids.
 */
package com.briririx.customer.model.legacy.server_requests;

public class IsFavoriteRequest {
    private Long ProductId;
    private Long UserId;

    public void setProductId(Long productId) {
        ProductId = productId;
    }

    public void setUserId(Long userId) {
        UserId = userId;
    }
}
