package com.briririx.customer.model.legacy.server_responses;

import com.briririx.customer.model.response.data.Product;

import java.util.ArrayList;

public class BestSellingProductsResponse
{
    /**
     * The capitalised name matches the "Products" key exactly. It stays null when the key is
     * absent.
     */
    private ArrayList<Product> Products;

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
