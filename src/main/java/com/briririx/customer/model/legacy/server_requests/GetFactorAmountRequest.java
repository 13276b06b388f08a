/*
 * Holds a discount code, order amount and store id for Gson serialization, with each field mapped
 * to a capitalized JSON key and marked @Expose.
 */
package com.briririx.customer.model.legacy.server_requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetFactorAmountRequest {

    @Expose
    @SerializedName("DiscountCode")
    private String discountCode;

    /**
     * orderAmount is a primitive long, unlike storeId, so it is never null in the JSON and
     * defaults to 0.
     */
    @Expose
    @SerializedName("OrderAmount")
    private long orderAmount;

    @Expose
    @SerializedName("StoreId")
    private Long storeId;

    public GetFactorAmountRequest(String discountCode, long orderAmount, Long storeId) {
        this.discountCode = discountCode;
        this.orderAmount = orderAmount;
        this.storeId = storeId;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public long getOrderAmount() {
        return orderAmount;
    }

    /**
     * The Long argument is unboxed into the long field, so passing null throws a
     * NullPointerException.
     */
    public void setOrderAmount(Long orderAmount) {
        this.orderAmount = orderAmount;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }
}
