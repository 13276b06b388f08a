/*
 * Asks for a main category by its name rather than by id.
 */
package com.briririx.customer.model.legacy.server_requests;

public class GetCategoryRequest {
    private String MainCategoryName;

    public void setMainCategoryName(String mainCategoryName) {
        MainCategoryName = mainCategoryName;
    }
}
