package com.briririx.customer.model.legacy.server_responses;

import com.briririx.customer.model.response.data.Product;

import java.util.ArrayList;

public class MainPageProductsResponse
{
    /**
     * This is read from the "MainProducts" key, not "Products" as in the other product responses.
     */
    private ArrayList<Product> MainProducts;

    public MainPageProductsResponse()
    {
    }

    /**
     * Gets the value of mainProducts
     *
     * @return the value of mainProducts
     */
    public ArrayList<Product> getMainProducts()
    {
        return MainProducts;
    }
}
