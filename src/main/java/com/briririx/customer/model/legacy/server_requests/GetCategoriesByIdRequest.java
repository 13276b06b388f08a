/*
 * Identifies a category by id within a given store; both ids are boxed Longs that stay null until
 * set.
 */
package com.briririx.customer.model.legacy.server_requests;

public class GetCategoriesByIdRequest {
    private Long CategoryId;
    private Long StoreId;

    public void setCategoryId(Long categoryId) {
        CategoryId = categoryId;
    }

    public void setStoreId(Long storeId) {
        StoreId = storeId;
    }
}
