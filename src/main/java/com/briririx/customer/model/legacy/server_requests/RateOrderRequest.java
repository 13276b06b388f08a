/*
 * Declares an order id, an integer rating and feedback text as private fields.
 */
package com.briririx.customer.model.legacy.server_requests;

public class RateOrderRequest {
    private long OrderId;
    private int Rating;
    private String Feedback;
}
