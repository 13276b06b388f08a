/*
 * Describes an order to verify before placing it: delivery and payment types as ints, an optional
 * discount code, the product lines and the store, each mapped by Gson to a capitalized JSON key.
 */
package com.briririx.customer.model.legacy.server_requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VerifyOrderRequest {

    @Expose
    @SerializedName("DeliveryType")
    private int deliveryType;

    @Expose
    @SerializedName("PaymentType")
    private int paymentType;

    @Expose
    @SerializedName("DiscountCode")
    private String discountCode;

    /**
     * Reuses the product line type nested in RegisterOrderRequest, so both requests describe items
     * the same way.
     */
    @Expose
    @SerializedName("Products")
    private ArrayList<RegisterOrderRequest.RegisterOrderProduct> products;

    @Expose
    @SerializedName("StoreId")
    private Long storeId;

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Stores the caller's list by reference, so later edits to it still appear in this request.
     */
    public void setProducts(ArrayList<RegisterOrderRequest.RegisterOrderProduct> products) {
        this.products = products;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }
}
