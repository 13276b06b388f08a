/*
 * Sends a discount code and order amount through Gson, which writes each field under its
 * @SerializedName key; @Expose keeps a field when Gson excludes unannotated ones.
 */
package com.briririx.customer.model.legacy.server_requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckDiscountCodeRequest {

    @Expose
    @SerializedName("DiscountCode")
    private String discountCode;

    @Expose
    @SerializedName("OrderAmount")
    private Long orderAmount;

    /**
     * The primitive long parameter is boxed, so orderAmount is non-null after construction until
     * setOrderAmount(null) is called.
     */
    public CheckDiscountCodeRequest(String discountCode, long amount) {
        this.discountCode = discountCode;
        this.orderAmount = amount;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public Long getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(Long orderAmount) {
        this.orderAmount = orderAmount;
    }

}
