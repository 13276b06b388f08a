/*
 * Wraps a product list that Gson maps from the Products key, or that a caller passes to the
 * constructor.
 */
package com.briririx.customer.model.legacy.server_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.briririx.customer.model.response.data.Product;

import java.util.ArrayList;

public class GetSimilarProductsResponse
{
    @SerializedName("Products")
    @Expose
    private ArrayList<Product> products;

    /**
     * Keeps the passed list reference without copying.
     */
    public GetSimilarProductsResponse(ArrayList<Product> products)
    {
        this.products = products;
    }

    public ArrayList<Product> getProducts()
    {
        return products;
    }
}
