/*
 * Names a product and a store for Gson serialization; with no getters or setters, the values come
 * only from the constructor and leave through Gson's field access.
 */
package com.briririx.customer.model.legacy.server_requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSimilarProductsRequest {

    @Expose
    @SerializedName("ProductId")
    private Long productId;

    @Expose
    @SerializedName("StoreId")
    private Long storeId;

    public GetSimilarProductsRequest(Long productId, Long storeId) {
        this.productId = productId;
        this.storeId = storeId;
    }
}
