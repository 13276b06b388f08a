/*
 * Sets whether one product belongs to one user's favorites, with a getter and a setter for each
 * field.
 */
package com.briririx.customer.model.legacy.server_requests;

public class FavoriteChangeStatusRequest {
    private Long ProductId;
    private Long UserId;
    /**
     * Primitive boolean, so the flag defaults to false if setInFavorite is never called.
     */
    private boolean IsInFavorite;

    public Long getProductId() {
        return ProductId;
    }

    public void setProductId(Long productId) {
        ProductId = productId;
    }

    public Long getUserId() {
        return UserId;
    }

    public void setUserId(Long userId) {
        UserId = userId;
    }

    public boolean isInFavorite() {
        return IsInFavorite;
    }

    public void setInFavorite(boolean inFavorite) {
        IsInFavorite = inFavorite;
    }
}
