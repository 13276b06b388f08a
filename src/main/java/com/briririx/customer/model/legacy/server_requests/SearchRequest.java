/*
 * Requests one page of search results for a term within a store; PageNumber defaults to 0 and
 * StoreId to null.
 */
package com.briririx.customer.model.legacy.server_requests;

public class SearchRequest {
    private int PageNumber;
    private String Term;
    private Long StoreId;

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public void setTerm(String term) {
        Term = term;
    }

    public void setStoreId(Long storeId) {
        StoreId = storeId;
    }
}
