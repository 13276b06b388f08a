package com.briririx.customer.model.legacy.server_requests;

public class FavoriteChangeStatusRequest {
    private Long ProductId;
    private Long UserId;
    private boolean IsInFavorite;

    public void setProductId(Long productId) {
        ProductId = productId;
    }

    public void setUserId(Long userId) {
        UserId = userId;
    }

    /**
     * Primitive boolean, so the flag is false when this setter is never called.
     */
    public void setInFavorite(boolean inFavorite) {
        IsInFavorite = inFavorite;
    }
}
