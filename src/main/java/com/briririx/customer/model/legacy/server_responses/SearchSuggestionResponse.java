/*
 * Holds a list of ObjectSearchSuggestion items in a field named products, returned as is by its
 * getter.
 */
package com.briririx.customer.model.legacy.server_responses;

import com.briririx.customer.model.legacy.ObjectSearchSuggestion;

import java.util.ArrayList;

public class SearchSuggestionResponse
{
    private ArrayList<ObjectSearchSuggestion> products;

    public ArrayList<ObjectSearchSuggestion> getProducts()
    {
        return products;
    }
}
