/*
 * Gson-parsed list of main categories; each entry carries its id, name, parent id and an icon path
 * that MainCategoryPresentable.Actual appends to a fixed base address.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class MainCategories(
    @SerializedName("Categories") val categories: List<MainCategory>
) {
    data class MainCategory(
        @SerializedName("CategoryId") val categoryId: Int,
        @SerializedName("CategoryName") val categoryName: String,
        @SerializedName("ParentId") val parentId: Int,
        @SerializedName("CategoryIconUrl") val categoryIconUrl: String
    )
}
