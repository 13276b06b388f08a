package com.briririx.customer.model.legacy.server_responses;

import com.briririx.customer.model.legacy.ObjectCategory;

import java.util.ArrayList;

public class GetCategoryResponse
{
    /**
     * The name matches the "Categories" key. It is null when the key is absent, so check before
     * iterating.
     */
    private ArrayList<ObjectCategory> Categories;

    public GetCategoryResponse()
    {
    }

    /**
     * Gets the value of categories
     *
     * @return the value of categories
     */
    public ArrayList<ObjectCategory> getCategories()
    {
        return Categories;
    }

}
