/*
 * Carries the page number of the main page listing; it defaults to 0.
 */
package com.briririx.customer.model.legacy.server_requests;

public class MainPageProductsRequest {
    private int PageNumber;

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }
}
