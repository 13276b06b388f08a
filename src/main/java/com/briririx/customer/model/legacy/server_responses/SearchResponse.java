package com.briririx.customer.model.legacy.server_responses;

import com.briririx.customer.model.response.data.Product;

import java.util.ArrayList;

public class SearchResponse
{
    /**
     * The name matches the "Products" key exactly. It is null when the key is missing.
     */
    private ArrayList<Product> Products;


    public SearchResponse()
    {
    }

    /**
     * Gets the value of products
     *
     * @return the value of products
     */
    public ArrayList<Product> getProducts()
    {
        return Products;
    }

}
