/*
 * Rates an order with an integer score, free-text feedback and an int array of status values.
 */
package com.briririx.customer.model.legacy.server_requests;

public class RateRequest {
    private long OrderId;
    private int Rating;
    private String Feedback;
    private int[] Status;

    public void setOrderId(long orderId) {
        OrderId = orderId;
    }

    public void setRating(int rating) {
        Rating = rating;
    }

    public void setFeedback(String feedback) {
        Feedback = feedback;
    }

    /**
     * The array is kept by reference, not copied.
     */
    public void setStatus(int[] status) {
        Status = status;
    }
}
