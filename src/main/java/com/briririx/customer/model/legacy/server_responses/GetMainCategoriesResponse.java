/*
 * Holds a list of Category entries, each with an id, name, parent id and icon URL string. Both the
 * list and every category field have setters, so instances can be filled or changed after
 * creation.
 */
package com.briririx.customer.model.legacy.server_responses;

import java.util.ArrayList;

public class GetMainCategoriesResponse
{
    private ArrayList<Category> Categories;

    public GetMainCategoriesResponse()
    {
    }

    /**
     * Returns the internal list itself, so caller edits change this response.
     */
    public ArrayList<Category> getCategories()
    {
        return Categories;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getCategories.
     */
    public void setCategories(ArrayList<Category> categories)
    {
        Categories = categories;
    }

    /**
     * Non-static inner class; creating one directly needs an enclosing GetMainCategoriesResponse
     * instance.
     */
    public class Category
    {
        private Long CategoryId;
        private String CategoryName;
        /**
         * Boxed Long, so it may be null.
         */
        private Long ParentId;
        private String CategoryIconUrl;

        public Category()
        {
        }

        public Long getCategoryId()
        {
            return CategoryId;
        }

        public void setCategoryId(Long categoryId)
        {
            CategoryId = categoryId;
        }

        public String getCategoryName()
        {
            return CategoryName;
        }

        public void setCategoryName(String categoryName)
        {
            CategoryName = categoryName;
        }

        public Long getParentId()
        {
            return ParentId;
        }

        public void setParentId(Long parentId)
        {
            ParentId = parentId;
        }

        /**
         * Gets the value of categoryIconUrl
         *
         * @return the value of categoryIconUrl
         */
        public String getCategoryIconUrl()
        {
            return CategoryIconUrl;
        }

        /**
         * Sets the value of the categoryIconUrl
         *
         * @param value the new value of categoryIconUrl
         */
        public void setCategoryIconUrl(String value)
        {
            this.CategoryIconUrl = value;
        }
    }
}
