/*
 * Describes one page of a filtered product listing: a category given by id or by query string, a
 * search term, a sort type, the chosen attribute values and brands, and a store.
 */
package com.briririx.customer.model.legacy.server_requests;

import java.util.ArrayList;

public class FilterRequest {
    private Long CategoryId;
    private int PageNumber;
    private String CategoryQueryString;
    private String SearchTerm;
    /**
     * Boxed Integer, so an unset sort type stays null rather than 0, unlike PageNumber.
     */
    private Integer SortType;
    private ArrayList<Long> AppliedAttributeValueIds;
    private ArrayList<Long> AppliedBrandIds;
    private Long StoreId;

    public void setCategoryId(Long categoryId) {
        CategoryId = categoryId;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public void setCategoryQueryString(String categoryQueryString) {
        CategoryQueryString = categoryQueryString;
    }

    public void setSearchTerm(String searchTerm) {
        SearchTerm = searchTerm;
    }

    public void setSortType(Integer sortType) {
        SortType = sortType;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show up in this
     * request.
     */
    public void setAppliedAttributeValueIds(ArrayList<Long> appliedAttributeValueIds) {
        AppliedAttributeValueIds = appliedAttributeValueIds;
    }

    public void setAppliedBrandIds(ArrayList<Long> appliedBrandIds) {
        AppliedBrandIds = appliedBrandIds;
    }

    public void setStoreId(Long storeId) {
        StoreId = storeId;
    }
}
