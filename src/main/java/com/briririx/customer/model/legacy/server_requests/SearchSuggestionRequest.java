/*
 * Carries just the partial search term to get suggestions for.
 */
package com.briririx.customer.model.legacy.server_requests;

public class SearchSuggestionRequest {
    private String Term;

    public void setTerm(String term) {
        Term = term;
    }
}
