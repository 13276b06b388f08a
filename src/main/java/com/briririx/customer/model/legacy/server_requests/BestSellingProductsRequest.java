/*
 * Carries one page number; as a primitive int, an unset page is 0.
 */
package com.briririx.customer.model.legacy.server_requests;

public class BestSellingProductsRequest {
    private int PageNumber;

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }
}
